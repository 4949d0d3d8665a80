package oracle.sysman.emo.util.dbclone;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The network files of an Oracle home, read and changed in place: the listeners of listener.ora
 * (their addresses and the databases they serve, SID_LIST_<listener>), the entries of
 * tnsnames.ora and the default domain of sqlnet.ora. Each change is written to its file at once;
 * entries that are not changed keep their text, comments included.
 */
public class NetworkConfig
{
  /** The kinds of files (setFilename): tnsnames.ora, sqlnet.ora, listener.ora. */
  public static final int TNSNAMES = 0;
  public static final int SQLNET = 2;
  public static final int LISTENER = 3;

  private final String[] m_files = new String[4];
  private String m_bestAddrHost;

  /** oracleHome: the home the files belong to (not read; their paths are set with setFilename). */
  public NetworkConfig(String oracleHome)
  {
  }

  /** The host that new addresses name. */
  public void setBestAddrHost(String host)
  {
    m_bestAddrHost = host;
  }

  public void setFilename(int kind, String path)
  {
    m_files[kind] = path;
  }

  //---------------------------------------------------------------------
  // listener.ora
  //---------------------------------------------------------------------

  /** The names of the listeners (the entries with an address); empty for none. */
  public String[] getListeners() throws IOException
  {
    List names = new ArrayList();
    List entries = read(LISTENER);
    for (int i = 0; i < entries.size(); i++)
    {
      Object e = entries.get(i);
      if (e instanceof Node && !((Node)e).key.toUpperCase().startsWith("SID_LIST_")
          && !((Node)e).find("ADDRESS").isEmpty())
        names.add(((Node)e).key);
    }
    return (String[])names.toArray(new String[0]);
  }

  /** The first listener with a TCP address on the host (by name or address), or null. */
  public String findLocalListener(String[] listeners, String host) throws IOException
  {
    List entries = read(LISTENER);
    for (int i = 0; i < listeners.length; i++)
    {
      List addrs = entry(entries, listeners[i]).find("ADDRESS");
      for (int j = 0; j < addrs.size(); j++)
      {
        Node a = (Node)addrs.get(j);
        if ("TCP".equalsIgnoreCase(a.value("PROTOCOL")) && sameHost(a.value("HOST"), host))
          return listeners[i];
      }
    }
    return null;
  }

  /** True when the listener has a TCP address. */
  public boolean isTCPProtocol(String listener, String host) throws IOException
  {
    return tcpAddress(entry(read(LISTENER), listener)) != null;
  }

  /** Adds a TCP address on host:port to the listener, which is made when it is not there. */
  public void addTCPAddress(String listener, String host, String port) throws IOException
  {
    List entries = read(LISTENER);
    Node l = entry(entries, listener);
    if (l == null)
    {
      l = new Node(listener);
      l.add(new Node("DESCRIPTION_LIST")).add(new Node("DESCRIPTION"));
      entries.add(l);
    }
    Node parent = l;
    List descs = l.find("DESCRIPTION");
    if (!descs.isEmpty())
      parent = (Node)descs.get(0);
    parent.add(address(host, port));
    write(LISTENER, entries);
  }

  /** Adds the database (SID_DESC) to the databases the listener serves (SID_LIST_<listener>). */
  public void addSidToListener(String listener, String globalDbName, String oracleHome, String sid)
    throws IOException
  {
    List entries = read(LISTENER);
    Node list = entry(entries, "SID_LIST_" + listener);
    if (list == null)
    {
      list = new Node("SID_LIST_" + listener);
      list.add(new Node("SID_LIST"));
      entries.add(list);
    }
    Node sids = list.find("SID_LIST").isEmpty() ? list : (Node)list.find("SID_LIST").get(0);
    Node desc = sids.add(new Node("SID_DESC"));
    desc.add(new Node("GLOBAL_DBNAME", globalDbName));
    desc.add(new Node("ORACLE_HOME", oracleHome));
    desc.add(new Node("SID_NAME", sid));
    write(LISTENER, entries);
  }

  /** The port of the listener's TCP address, or null. */
  public String getPort(String listener) throws IOException
  {
    Node a = tcpAddress(entry(read(LISTENER), listener));
    return a == null ? null : a.value("PORT");
  }

  //---------------------------------------------------------------------
  // tnsnames.ora and sqlnet.ora
  //---------------------------------------------------------------------

  /** The alias of the local listener entry of a database: LISTENER_<SID>. */
  public static String getLocalListenerEntryName(String sid)
  {
    return "LISTENER_" + sid.toUpperCase();
  }

  /** The alias with the default domain of sqlnet.ora (NAMES.DEFAULT_DOMAIN) appended, if any. */
  public String appendDefaultDomain(String alias) throws IOException
  {
    Node domain = entry(read(SQLNET), "NAMES.DEFAULT_DOMAIN");
    return domain == null || domain.text == null || domain.text.length() == 0 ? alias : alias + "." + domain.text;
  }

  /** Adds the alias of the listener's TCP address to tnsnames.ora (replacing one of that name). */
  public void addLocalListenerEntry(String listener, String alias) throws IOException
  {
    Node a = tcpAddress(entry(read(LISTENER), listener));
    List entries = read(TNSNAMES);
    entries.remove(entry(entries, alias));
    Node e = new Node(alias);
    e.add(a);
    entries.add(e);
    write(TNSNAMES, entries);
  }

  /**
   * Adds an entry for the database service through the listener's TCP address to tnsnames.ora;
   * an entry of that name is replaced only when replace is true.
   */
  public void addTNSEntry(String listener, String globalDbName, boolean replace) throws IOException
  {
    Node a = tcpAddress(entry(read(LISTENER), listener));
    List entries = read(TNSNAMES);
    Node old = entry(entries, globalDbName);
    if (old != null && !replace)
      return;
    entries.remove(old);
    Node e = new Node(globalDbName);
    Node desc = e.add(new Node("DESCRIPTION"));
    desc.add(new Node("ADDRESS_LIST")).add(a);
    desc.add(new Node("CONNECT_DATA")).add(new Node("SERVICE_NAME", globalDbName));
    entries.add(e);
    write(TNSNAMES, entries);
  }

  //---------------------------------------------------------------------
  // the files
  //---------------------------------------------------------------------

  private Node address(String host, String port)
  {
    Node a = new Node("ADDRESS");
    a.add(new Node("PROTOCOL", "TCP"));
    a.add(new Node("HOST", host == null ? m_bestAddrHost : host));
    a.add(new Node("PORT", port));
    return a;
  }

  private static Node tcpAddress(Node entry)
  {
    List addrs = entry == null ? new ArrayList() : entry.find("ADDRESS");
    for (int i = 0; i < addrs.size(); i++)
      if ("TCP".equalsIgnoreCase(((Node)addrs.get(i)).value("PROTOCOL")))
        return (Node)addrs.get(i);
    return null;
  }

  private static boolean sameHost(String a, String b)
  {
    if (a == null || b == null)
      return false;
    if (a.equalsIgnoreCase(b))
      return true;
    try
    {
      return InetAddress.getByName(a).equals(InetAddress.getByName(b));
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /** The entry of the name (ignoring case; an entry may carry several names, a, b = ...), or null. */
  private static Node entry(List entries, String name)
  {
    for (int i = 0; i < entries.size(); i++)
      if (entries.get(i) instanceof Node)
      {
        String[] names = ((Node)entries.get(i)).key.split(",");
        for (int j = 0; j < names.length; j++)
          if (names[j].trim().equalsIgnoreCase(name))
            return (Node)entries.get(i);
      }
    return null;
  }

  /** The file's entries (Node) and the text between them (String); empty for a missing file. */
  private List read(int kind) throws IOException
  {
    List entries = new ArrayList();
    File f = new File(m_files[kind]);
    if (!f.exists())
      return entries;
    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    int[] pos = { 0 };
    StringBuffer between = new StringBuffer();
    while (pos[0] < text.length())
    {
      char c = text.charAt(pos[0]);
      boolean lineStart = pos[0] == 0 || text.charAt(pos[0] - 1) == '\n';
      if (c == '#' || Character.isWhitespace(c) || !lineStart)
      {
        int end = c == '#' ? text.indexOf('\n', pos[0]) : pos[0];
        end = end < 0 ? text.length() : end + 1;
        between.append(text, pos[0], end);
        pos[0] = end;
        continue;
      }
      if (between.length() > 0)
        entries.add(between.toString());
      between.setLength(0);
      int eq = text.indexOf('=', pos[0]);
      if (eq < 0)
        throw new IOException(m_files[kind] + ": no '=' after " + text.substring(pos[0]));
      Node e = new Node(text.substring(pos[0], eq).trim());
      pos[0] = eq + 1;
      skip(text, pos);
      if (pos[0] < text.length() && text.charAt(pos[0]) == '(')
        while (pos[0] < text.length() && text.charAt(pos[0]) == '(')
        {
          e.add(parse(text, pos, m_files[kind]));
          skip(text, pos);
        }
      else
      {
        int end = text.indexOf('\n', pos[0]);
        end = end < 0 ? text.length() : end;
        e.text = text.substring(pos[0], end).trim();
        pos[0] = end;
      }
      entries.add(e);
    }
    if (between.length() > 0)
      entries.add(between.toString());
    return entries;
  }

  /** One (KEY = value) or (KEY = (...)(...)) from the opening parenthesis. */
  private static Node parse(String text, int[] pos, String file) throws IOException
  {
    int eq = text.indexOf('=', pos[0]);
    if (eq < 0)
      throw new IOException(file + ": no '=' in " + text.substring(pos[0]));
    Node n = new Node(text.substring(pos[0] + 1, eq).trim());
    pos[0] = eq + 1;
    skip(text, pos);
    if (text.charAt(pos[0]) == '(')
      while (text.charAt(pos[0]) == '(')
      {
        n.add(parse(text, pos, file));
        skip(text, pos);
      }
    else
    {
      int end = text.indexOf(')', pos[0]);
      n.text = text.substring(pos[0], end).trim();
      pos[0] = end;
    }
    if (text.charAt(pos[0]) != ')')
      throw new IOException(file + ": no ')' after " + n.key);
    pos[0]++;
    return n;
  }

  private static void skip(String text, int[] pos)
  {
    while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0])))
      pos[0]++;
  }

  private void write(int kind, List entries) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < entries.size(); i++)
    {
      Object e = entries.get(i);
      if (e instanceof String)
        sb.append(e);
      else
      {
        Node n = (Node)e;
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
          sb.append('\n');
        sb.append(n.key).append(" =");
        if (n.text != null)
          sb.append(' ').append(n.text).append('\n');
        else
        {
          sb.append('\n');
          for (int j = 0; j < n.children.size(); j++)
            ((Node)n.children.get(j)).format(sb, "  ");
        }
        sb.append('\n');
      }
    }
    Files.write(new File(m_files[kind]).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
  }

  //---------------------------------------------------------------------
  /** A parameter: its key and either a value or parameters within it. */
  private static class Node
  {
    final String key;
    String text;
    final List children = new ArrayList();

    Node(String key)
    {
      this.key = key;
    }

    Node(String key, String text)
    {
      this.key = key;
      this.text = text;
    }

    Node add(Node child)
    {
      children.add(child);
      return child;
    }

    /** The value of the child of the key, or null. */
    String value(String childKey)
    {
      for (int i = 0; i < children.size(); i++)
        if (((Node)children.get(i)).key.equalsIgnoreCase(childKey))
          return ((Node)children.get(i)).text;
      return null;
    }

    /** The nodes of the key within this one, depth first. */
    List find(String k)
    {
      List found = new ArrayList();
      for (int i = 0; i < children.size(); i++)
      {
        Node c = (Node)children.get(i);
        if (c.key.equalsIgnoreCase(k))
          found.add(c);
        found.addAll(c.find(k));
      }
      return found;
    }

    /** (KEY = value), or the parameters within it on one line when all are values, else indented. */
    void format(StringBuffer sb, String indent)
    {
      boolean flat = true;
      for (int i = 0; i < children.size(); i++)
        flat &= ((Node)children.get(i)).text != null;
      sb.append(indent);
      if (flat)
      {
        inline(sb);
        sb.append('\n');
        return;
      }
      sb.append('(').append(key).append(" =\n");
      for (int i = 0; i < children.size(); i++)
        ((Node)children.get(i)).format(sb, indent + "  ");
      sb.append(indent).append(")\n");
    }

    private void inline(StringBuffer sb)
    {
      sb.append('(').append(key).append(" = ");
      if (text != null)
        sb.append(text);
      for (int i = 0; i < children.size(); i++)
        ((Node)children.get(i)).inline(sb);
      sb.append(')');
    }
  }
}
