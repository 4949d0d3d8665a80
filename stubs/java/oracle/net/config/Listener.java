/*
 * Stand-in for the network configuration's listener: one listener of the file listener.ora of
 * an Oracle home (Config.getFilename(3)). The listener NAME is the entry NAME = <endpoints> (its
 * DESCRIPTION_LIST, DESCRIPTIONs, ADDRESS_LISTs or ADDRESSes), SID_LIST_NAME = (SID_LIST=...)
 * holds its static services, and each other entry <PARAMETER>_NAME = value is one of its
 * parameters. The endpoints are presented as one DESCRIPTION_LIST: a DESCRIPTION, ADDRESS_LIST or
 * ADDRESS written outside one is in it, the last two each in a DESCRIPTION of its own. Saving
 * writes the listener's entries where the first of them stood (the endpoints as they were written
 * unless they were changed) and keeps every other entry of the file, with its comments, as it was.
 */
package oracle.net.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.net.nl.NVFactory;
import oracle.net.nl.NVPair;

public class Listener
{
  private static final List ENDPOINTS = Arrays.asList(new String[] {
    "ADDRESS", "ADDRESS_LIST", "DESCRIPTION", "DESCRIPTION_LIST" });

  private String m_name;
  private Vector m_endpoints = new Vector();
  /** The endpoints as written in the file, and as first presented. */
  private Vector m_written;
  private String m_presented;
  private Vector m_sidDescs = new Vector();
  private Map m_params = new LinkedHashMap();

  /** The listener of the file; a listener with nothing set when the file does not hold it. */
  public Listener(Config config, String name) throws ListenerException
  {
    m_name = name;
    List entries = read(config);
    String[] names = listeners(entries, name);
    for (Iterator it = entries.iterator(); it.hasNext();)
    {
      Entry e = (Entry)it.next();
      if (e.key == null || !name.equalsIgnoreCase(owner(e.key, names)))
        continue;
      try
      {
        if (e.key.equalsIgnoreCase(name))
        {
          NVPair pair = e.pair();
          for (int i = 0; i < pair.getListSize(); i++)
            m_endpoints.addElement(SchemaObjectConfig.create(pair.getListElement(i)));
        }
        else if (e.key.equalsIgnoreCase("SID_LIST_" + name))
        {
          NVPair sidList = e.pair().getListElement(0);
          for (int i = 0; i < sidList.getListSize(); i++)
            m_sidDescs.addElement(sidList.getListElement(i).toString());
        }
        else
          m_params.put(e.key.substring(0, e.key.length() - name.length() - 1).toUpperCase(), e.value);
      }
      catch (RuntimeException | SOExceptionConfig ex)
      {
        throw new ListenerException("cannot read " + e.key + " in " + config.getFilename(3) + ": " + ex.getMessage());
      }
    }
    m_written = m_endpoints;
    if (m_endpoints.size() > 1 || m_endpoints.size() == 1 && ((SchemaObjectConfig)m_endpoints.get(0)).isA() != 3)
    {
      StringBuffer list = new StringBuffer("(DESCRIPTION_LIST=");
      for (int i = 0; i < m_endpoints.size(); i++)
      {
        SchemaObjectConfig obj = (SchemaObjectConfig)m_endpoints.get(i);
        for (int j = 0; obj.isA() == 3 && j < obj.children.size(); j++)
          list.append(obj.children.get(j));
        if (obj.isA() != 3)
          list.append(obj.isA() < 2 ? "(DESCRIPTION=" + obj + ")" : obj.toString());
      }
      try
      {
        m_endpoints = new Vector();
        m_endpoints.addElement(new DescriptionListConfig(list + ")", null));
      }
      catch (SOExceptionConfig ex)
      {
        throw new ListenerException("cannot read the endpoints of " + name + ": " + ex.getMessage());
      }
    }
    m_presented = m_endpoints.toString();
  }

  /** The names of the listeners of the file. */
  public static String[] enumListeners(Config config) throws ListenerException
  {
    return listeners(read(config), null);
  }

  public Enumeration enumEndpoints()
  {
    return m_endpoints.elements();
  }

  /** The text of each endpoint. */
  public String[] enumEndpointsArray()
  {
    String[] texts = new String[m_endpoints.size()];
    for (int i = 0; i < texts.length; i++)
      texts[i] = m_endpoints.elementAt(i).toString();
    return texts;
  }

  /** The text of each static service, (SID_DESC=...). */
  public String[] enumSID_DESCs()
  {
    return (String[])m_sidDescs.toArray(new String[0]);
  }

  /** Each parameter as NAME=value. */
  public String[] enumParamsArray()
  {
    List texts = new ArrayList();
    for (Iterator it = m_params.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      texts.add(e.getKey() + "=" + e.getValue());
    }
    return (String[])texts.toArray(new String[0]);
  }

  /** The parameter's value; null when the listener has none. */
  public String getParameter(String name)
  {
    return (String)m_params.get(name.toUpperCase());
  }

  public void setParameter(String name, String value)
  {
    m_params.put(name.toUpperCase(), value);
  }

  public void remParameter(String name)
  {
    m_params.remove(name.toUpperCase());
  }

  /** Replaces the static services by these SID_DESC texts. */
  public void setSID_DESCs(String[] sidDescs)
  {
    m_sidDescs = new Vector(Arrays.asList(sidDescs));
  }

  public void remEndpoints()
  {
    m_endpoints.removeAllElements();
  }

  /** Replaces the endpoints by these schema objects. */
  public void setEndpoints(Vector endpoints) throws ListenerException
  {
    m_endpoints = new Vector(endpoints);
  }

  /** Writes the listener under its name. */
  public void save(Config config, boolean overwrite) throws ListenerException
  {
    saveAs(config, overwrite, m_name);
  }

  /**
   * Writes the listener under name, in place of the entries of the listener of that name (an
   * error when there is one and overwrite is false); its new entries follow them. The other
   * entries stay as they are.
   */
  public void saveAs(Config config, boolean overwrite, String name) throws ListenerException
  {
    String file = config.getFilename(3);
    NVFactory factory = new NVFactory();
    Map bodies = new LinkedHashMap();
    Vector endpoints = m_endpoints.toString().equals(m_presented) ? m_written : m_endpoints;
    if (!endpoints.isEmpty())
    {
      StringBuffer sb = new StringBuffer(name).append(" =");
      for (int i = 0; i < endpoints.size(); i++)
        format(sb, factory.createNVPair(endpoints.elementAt(i).toString()), "  ");
      bodies.put(name.toUpperCase(), sb.toString());
    }
    if (!m_sidDescs.isEmpty())
    {
      StringBuffer list = new StringBuffer("(SID_LIST=");
      for (int i = 0; i < m_sidDescs.size(); i++)
        list.append(m_sidDescs.elementAt(i));
      StringBuffer sb = new StringBuffer("SID_LIST_").append(name).append(" =");
      format(sb, factory.createNVPair(list.append(')').toString()), "  ");
      bodies.put(("SID_LIST_" + name).toUpperCase(), sb.toString());
    }
    for (Iterator it = m_params.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      bodies.put((e.getKey() + "_" + name).toUpperCase(), e.getKey() + "_" + name + " = " + e.getValue());
    }
    List entries = read(config);
    String[] names = listeners(entries, name);
    List texts = new ArrayList();
    int at = -1;
    for (Iterator it = entries.iterator(); it.hasNext();)
    {
      Entry e = (Entry)it.next();
      if (e.key != null && name.equalsIgnoreCase(owner(e.key, names)))
      {
        if (!overwrite)
          throw new ListenerException("the listener " + name + " is already in " + file);
        String body = (String)bodies.remove(e.key.toUpperCase());
        if (body != null)
          texts.add(e.prefix + body);
        at = texts.size();
      }
      else
        texts.add(e.prefix + e.body);
    }
    if (at < 0)
      at = entries.isEmpty() || ((Entry)entries.get(entries.size() - 1)).key != null ? texts.size() : texts.size() - 1;
    for (Iterator it = bodies.values().iterator(); it.hasNext();)
      texts.add(at++, "\n" + it.next());
    StringBuffer all = new StringBuffer();
    for (int i = 0; i < texts.size(); i++)
      all.append(texts.get(i));
    try
    {
      new File(file).getParentFile().mkdirs();
      Files.write(new File(file).toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new ListenerException("cannot write " + file + ": " + e.getMessage());
    }
  }

  /** Writes a pair on its own line: one holding only atoms in one piece, another over lines. */
  private static void format(StringBuffer sb, NVPair pair, String indent)
  {
    sb.append('\n').append(indent);
    boolean flat = true;
    for (int i = 0; i < pair.getListSize(); i++)
      flat &= pair.getListElement(i).getAtom() != null;
    if (flat)
    {
      sb.append('(').append(pair.getName()).append(" = ").append(pair.getAtom() == null ? "" : pair.getAtom());
      for (int i = 0; i < pair.getListSize(); i++)
        sb.append('(').append(pair.getListElement(i).getName()).append(" = ").append(pair.getListElement(i).getAtom()).append(')');
      sb.append(')');
      return;
    }
    sb.append('(').append(pair.getName()).append(" =");
    for (int i = 0; i < pair.getListSize(); i++)
      format(sb, pair.getListElement(i), indent + "  ");
    sb.append('\n').append(indent).append(')');
  }

  /** The pair of the text, which must be named name. */
  static NVPair parse(String text, String name) throws SOExceptionConfig
  {
    NVPair pair;
    try
    {
      pair = new NVFactory().createNVPair(text);
    }
    catch (IllegalArgumentException e)
    {
      throw new SOExceptionConfig(e.getMessage());
    }
    if (!pair.getName().equalsIgnoreCase(name))
      throw new SOExceptionConfig("not " + name + ": " + text);
    return pair;
  }

  /** The listeners of the entries (those whose value is a list of endpoints), and name if given. */
  private static String[] listeners(List entries, String name)
  {
    List names = new ArrayList();
    if (name != null)
      names.add(name);
    for (Iterator it = entries.iterator(); it.hasNext();)
    {
      Entry e = (Entry)it.next();
      try
      {
        if (e.key != null && !e.key.equalsIgnoreCase(name) && e.value.startsWith("(")
            && ENDPOINTS.contains(e.pair().getListElement(0).getName().toUpperCase()))
          names.add(e.key);
      }
      catch (RuntimeException ex)
      {
        // not a list of endpoints
      }
    }
    return (String[])names.toArray(new String[0]);
  }

  /** The listener an entry belongs to: the longest name that is the key or ends it after a '_'. */
  private static String owner(String key, String[] names)
  {
    String owner = null;
    for (int i = 0; i < names.length; i++)
      if ((key.equalsIgnoreCase(names[i]) || key.toUpperCase().endsWith("_" + names[i].toUpperCase()))
          && (owner == null || names[i].length() > owner.length()))
        owner = names[i];
    return owner;
  }

  /** The entries of the file, each with the blanks and comments before it; the rest ends the list. */
  private static List read(Config config) throws ListenerException
  {
    String file = config.getFilename(3);
    String text;
    try
    {
      text = new File(file).exists() ? new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8) : "";
    }
    catch (IOException e)
    {
      throw new ListenerException("cannot read " + file + ": " + e.getMessage());
    }
    List entries = new ArrayList();
    int pos = 0;
    while (pos < text.length())
    {
      int start = NVFactory.skip(text, pos);
      if (start >= text.length())
      {
        entries.add(new Entry(null, null, text.substring(pos), ""));
        break;
      }
      int eq = text.indexOf('=', start);
      if (eq < 0)
        throw new ListenerException("no '=' after " + text.substring(start).trim() + " in " + file);
      int v = NVFactory.skip(text, eq + 1);
      int end;
      String value;
      if (v < text.length() && text.charAt(v) == '(')
      {
        end = close(text, v, file);
        for (int n = NVFactory.skip(text, end); n < text.length() && text.charAt(n) == '('; n = NVFactory.skip(text, end))
          end = close(text, n, file);
        value = text.substring(v, end);
      }
      else
      {
        end = text.indexOf('\n', v) < 0 ? text.length() : text.indexOf('\n', v);
        value = text.substring(v, end).replaceAll("#.*", "").trim();
      }
      entries.add(new Entry(text.substring(start, eq).trim(), value, text.substring(pos, start), text.substring(start, end)));
      pos = end;
    }
    return entries;
  }

  /** The index after the parenthesis that closes the one at i. */
  private static int close(String text, int i, String file) throws ListenerException
  {
    int depth = 0;
    boolean quoted = false;
    for (; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '"')
        quoted = !quoted;
      else if (!quoted && c == '#')
        i = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i);
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')' && --depth == 0)
        return i + 1;
    }
    throw new ListenerException("a parenthesis is not closed in " + file);
  }

  /** One entry of the file: KEY = value, with the text before it. */
  private static class Entry
  {
    final String key;
    final String value;
    final String prefix;
    final String body;

    Entry(String key, String value, String prefix, String body)
    {
      this.key = key;
      this.value = value;
      this.prefix = prefix;
      this.body = body;
    }

    NVPair pair()
    {
      return new NVFactory().createNVPair("(" + key + "=" + value + ")");
    }
  }
}
