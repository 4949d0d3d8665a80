/*
 * Edits listener.ora, tnsnames.ora and sqlnet.ora at the paths given with setFilename. read splits
 * a file into entries, each holding its raw text and, when it has a name and '=', a parsed NVPair.
 * Every public method re-reads the file it needs, so no parsed state lives between calls. Changing
 * methods edit the pair tree, null the entry's text so write renders it again, and replace the
 * whole file. A kind must have its path set before use, because read builds a File from the stored
 * path. Entry names and nested pair names are matched ignoring case.
 */
package oracle.sysman.emo.util.dbclone;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import oracle.net.nl.NVFactory;
import oracle.net.nl.NVPair;
import oracle.sysman.emo.util.DBVerify;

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
  /**
   * The kinds are indexes into m_files, so the array needs room up to index 3.
   */
  public static final int SQLNET = 2;
  public static final int LISTENER = 3;

  /**
   * One parser shared by every instance; it builds NVPairs from parenthesized text.
   */
  private static final NVFactory s_factory = new NVFactory();
  private final String[] m_files = new String[4];
  /**
   * Read only by addTCPAddress, when its host argument is null.
   */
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

  /**
   * kind outside 0..3 throws ArrayIndexOutOfBoundsException.
   */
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
      NVPair p = ((Entry)entries.get(i)).m_pair;
      // SID_LIST_ entries are skipped. An entry counts as a listener only when an ADDRESS pair
      // appears somewhere beneath it, so text-only entries (null pair) and plain parameters are
      // left out.
      if (p != null && !p.getName().toUpperCase().startsWith("SID_LIST_") && !find(p, "ADDRESS").isEmpty())
        names.add(p.getName());
    }
    return (String[])names.toArray(new String[0]);
  }

  /** The first listener with a TCP address on the host (by name or address), or null. */
  public String findLocalListener(String[] listeners, String host) throws IOException
  {
    List entries = read(LISTENER);
    for (int i = 0; i < listeners.length; i++)
    {
      // Listeners are tried in the order given, and each one's addresses in depth-first order, so
      // the first match in that order wins.
      List addrs = find(entry(entries, listeners[i]).m_pair, "ADDRESS");
      for (int j = 0; j < addrs.size(); j++)
      {
        NVPair a = (NVPair)addrs.get(j);
        // sameHost compares the names first and resolves them only when the names differ.
        if ("TCP".equalsIgnoreCase(value(a, "PROTOCOL")) && sameHost(value(a, "HOST"), host))
          return listeners[i];
      }
    }
    return null;
  }

  /** True when the listener has a TCP address. */
  public boolean isTCPProtocol(String listener, String host) throws IOException
  {
    // A listener absent from the file, or one whose addresses are all non-TCP, gives false.
    return tcpAddress(read(LISTENER), listener) != null;
  }

  /** Adds a TCP address on host:port to the listener, which is made when it is not there. */
  public void addTCPAddress(String listener, String host, String port) throws IOException
  {
    List entries = read(LISTENER);
    Entry l = entry(entries, listener);
    if (l == null)
      l = add(entries, listener, "(DESCRIPTION_LIST=(DESCRIPTION=))");
    List descs = find(l.m_pair, "DESCRIPTION");
    // The address goes into the first DESCRIPTION found depth first, or directly under the entry
    // when it has none.
    NVPair parent = descs.isEmpty() ? l.m_pair : (NVPair)descs.get(0);
    parent.addListElement(s_factory.createNVPair("(ADDRESS=(PROTOCOL=TCP)(HOST="
                                                 + (host == null ? m_bestAddrHost : host) + ")(PORT=" + port + "))"));
    // Without this, write would print the old text and the new address would be lost. Comment
    // lines read into this entry's text are not written again.
    l.m_text = null;
    write(LISTENER, entries);
  }

  /** Adds the database (SID_DESC) to the databases the listener serves (SID_LIST_<listener>). */
  public void addSidToListener(String listener, String globalDbName, String oracleHome, String sid)
    throws IOException
  {
    List entries = read(LISTENER);
    Entry list = entry(entries, "SID_LIST_" + listener);
    if (list == null)
      list = add(entries, "SID_LIST_" + listener, "(SID_LIST=)");
    List sids = find(list.m_pair, "SID_LIST");
    ((NVPair)(sids.isEmpty() ? list.m_pair : sids.get(0))).addListElement(s_factory.createNVPair(
      "(SID_DESC=(GLOBAL_DBNAME=" + globalDbName + ")(ORACLE_HOME=" + oracleHome + ")(SID_NAME=" + sid + "))"));
    list.m_text = null;
    write(LISTENER, entries);
  }

  /** The port of the listener's TCP address, or null. */
  public String getPort(String listener) throws IOException
  {
    NVPair a = tcpAddress(read(LISTENER), listener);
    return a == null ? null : value(a, "PORT");
  }

  //---------------------------------------------------------------------
  // tnsnames.ora and sqlnet.ora
  //---------------------------------------------------------------------

  /** The alias of the local listener entry of a database: LISTENER_<SID>. */
  public static String getLocalListenerEntryName(String sid)
  {
    // For example, sid orcl gives LISTENER_ORCL.
    return "LISTENER_" + sid.toUpperCase();
  }

  /** The alias with the default domain of sqlnet.ora (NAMES.DEFAULT_DOMAIN) appended, if any. */
  public String appendDefaultDomain(String alias) throws IOException
  {
    Entry domain = entry(read(SQLNET), "NAMES.DEFAULT_DOMAIN");
    String d = domain == null ? null : domain.m_pair.getAtom();
    // An atom entry such as NAMES.DEFAULT_DOMAIN = lan turns db1 into db1.lan. A missing file, a
    // missing parameter, a list value or an empty atom returns the alias unchanged.
    return d == null || d.length() == 0 ? alias : alias + "." + d;
  }

  /** Adds the alias of the listener's TCP address to tnsnames.ora (replacing one of that name). */
  public void addLocalListenerEntry(String listener, String alias) throws IOException
  {
    NVPair a = tcpAddress(read(LISTENER), listener);
    List entries = read(TNSNAMES);
    // remove(null) does nothing when the alias is new, so this both replaces and adds. The new
    // entry goes at the end of the file, not where the old one stood.
    entries.remove(entry(entries, alias));
    add(entries, alias, a.toString());
    write(TNSNAMES, entries);
  }

  /**
   * Adds an entry for the database service through the listener's TCP address to tnsnames.ora;
   * an entry of that name is replaced only when replace is true.
   */
  public void addTNSEntry(String listener, String globalDbName, boolean replace) throws IOException
  {
    NVPair a = tcpAddress(read(LISTENER), listener);
    List entries = read(TNSNAMES);
    Entry old = entry(entries, globalDbName);
    // An existing entry with replace false returns before anything is written.
    if (old != null && !replace)
      return;
    entries.remove(old);
    // The alias and the SERVICE_NAME are the same string.
    add(entries, globalDbName, "(DESCRIPTION=(ADDRESS_LIST=" + a + ")(CONNECT_DATA=(SERVICE_NAME=" + globalDbName + ")))");
    write(TNSNAMES, entries);
  }

  //---------------------------------------------------------------------
  // the files
  //---------------------------------------------------------------------

  /** The first TCP address of the listener, or null. */
  private static NVPair tcpAddress(List entries, String listener)
  {
    Entry l = entry(entries, listener);
    // All ADDRESS pairs under the entry are searched depth first, so across several DESCRIPTIONs
    // the first TCP one wins.
    List addrs = l == null ? new ArrayList() : find(l.m_pair, "ADDRESS");
    for (int i = 0; i < addrs.size(); i++)
      if ("TCP".equalsIgnoreCase(value((NVPair)addrs.get(i), "PROTOCOL")))
        return (NVPair)addrs.get(i);
    return null;
  }

  private static boolean sameHost(String a, String b)
  {
    if (a == null || b == null)
      return false;
    try
    {
      // Names that cannot be resolved (UnknownHostException is an IOException) count as different
      // hosts.
      return a.equalsIgnoreCase(b) || InetAddress.getByName(a).equals(InetAddress.getByName(b));
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /** The pairs of the name within the pair, depth first. */
  private static List find(NVPair pair, String name)
  {
    List found = new ArrayList();
    for (int i = 0; i < pair.getListSize(); i++)
    {
      NVPair c = pair.getListElement(i);
      // Matches are collected in pre-order, and the search continues inside a match, so nested
      // pairs of the same name are returned too.
      if (c.getName().equalsIgnoreCase(name))
        found.add(c);
      found.addAll(find(c, name));
    }
    return found;
  }

  /** The atom of the pair's element of the name, or null. */
  private static String value(NVPair pair, String name)
  {
    // Only direct children are checked, unlike find, so value(address, "HOST") reads that
    // ADDRESS's own HOST.
    for (int i = 0; i < pair.getListSize(); i++)
      if (pair.getListElement(i).getName().equalsIgnoreCase(name))
        return pair.getListElement(i).getAtom();
    return null;
  }

  /** The entry of the name (ignoring case; an entry may carry several names, a, b = ...), or null. */
  private static Entry entry(List entries, String name)
  {
    for (int i = 0; i < entries.size(); i++)
    {
      NVPair p = ((Entry)entries.get(i)).m_pair;
      // An entry named "a, b" matches both a and b. Text-only entries never match.
      String[] names = p == null ? new String[0] : p.getName().split(",");
      for (int j = 0; j < names.length; j++)
        if (names[j].trim().equalsIgnoreCase(name))
          return (Entry)entries.get(i);
    }
    return null;
  }

  /** A new entry NAME = value at the end of the file. */
  private static Entry add(List entries, String name, String value)
  {
    // The entry has no text, so write renders it from the pair.
    Entry e = new Entry(null, s_factory.createNVPair("(" + name + "=" + value + ")"));
    entries.add(e);
    return e;
  }

  /**
   * The file's entries: each from a line that starts with a name to the next such line, with the
   * comments and blank lines before it kept apart; empty for a missing file.
   */
  private List read(int kind) throws IOException
  {
    List entries = new ArrayList();
    File f = new File(m_files[kind]);
    if (!f.exists())
      return entries;
    String text = DBVerify.getFileContent(m_files[kind]);
    // The lookbehind splits after each newline and keeps it, so joining an entry's lines restores
    // its text exactly.
    String[] lines = text.split("(?<=\n)");
    StringBuffer current = new StringBuffer();
    // The loop runs one step past the last line so that the final entry is flushed.
    for (int i = 0; i <= lines.length; i++)
    {
      // Lines starting with whitespace, '#' or ')' continue the current entry. Blank lines and
      // comments that follow an entry are therefore read into that entry's text, while comments at
      // the top of the file form an entry of their own.
      boolean starts = i == lines.length || (lines[i].length() > 0 && !Character.isWhitespace(lines[i].charAt(0))
                                              && lines[i].charAt(0) != '#' && lines[i].charAt(0) != ')');
      if (starts && current.length() > 0)
      {
        String t = current.toString();
        int eq = t.indexOf('=');
        int start = NVFactory.skip(t, 0);
        try
        {
          // The name before the first '=' and everything after it are wrapped in parentheses for
          // the parser. For example, "L = (ADDRESS=...)\n" is parsed as "(L=(ADDRESS=...)\n)".
          entries.add(start >= t.length() || eq < 0 ? new Entry(t, null)
            : new Entry(t, s_factory.createNVPair("(" + t.substring(start, eq).trim() + "=" + t.substring(eq + 1) + ")")));
        }
        catch (IllegalArgumentException e)
        {
          // Parse failures become an IOException that names the file.
          throw new IOException(m_files[kind] + ": " + e.getMessage());
        }
        current.setLength(0);
      }
      if (i < lines.length)
        current.append(lines[i]);
    }
    return entries;
  }

  /** Writes the entries: unchanged ones as they were, the others as NAME = and their pairs. */
  private void write(int kind, List entries) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < entries.size(); i++)
    {
      Entry e = (Entry)entries.get(i);
      if (e.m_text != null)
        sb.append(e.m_text);
      else if (e.m_pair.getAtom() != null)
        sb.append(e.m_pair.getName()).append(" = ").append(e.m_pair.getAtom()).append("\n\n");
      else
      {
        // List entries are written as NAME = followed by each child pair, as NVPair.toString
        // renders it, on its own indented line.
        sb.append(e.m_pair.getName()).append(" =\n");
        for (int j = 0; j < e.m_pair.getListSize(); j++)
          sb.append("  ").append(e.m_pair.getListElement(j)).append('\n');
        sb.append('\n');
      }
    }
    DBVerify.putFileContent(m_files[kind], sb.toString());
  }

  /** An entry: its text as read (null once changed) and its pair (null for comments alone). */
  private static class Entry
  {
    /**
     * Not final: changing methods set it to null to force re-rendering.
     */
    String m_text;
    final NVPair m_pair;

    Entry(String text, NVPair pair)
    {
      m_text = text;
      m_pair = pair;
    }
  }
}
