/*
 * Stand-in for the network library's name-value pair, the unit of the network configuration
 * files: a name with either an atom or a list of pairs as its value, written (NAME=atom) or
 * (NAME=(A=..)(B=..)).
 */
package oracle.net.nl;

import java.util.Vector;

public class NVPair
{
  private String m_name;
  private String m_atom;
  private Vector m_list;

  /** A pair whose value is the atom value. */
  public NVPair(String name, String value)
  {
    m_name = name;
    m_atom = value;
  }

  /** A pair whose value is a list, empty for now. */
  NVPair(String name)
  {
    m_name = name;
    m_list = new Vector();
  }

  public String getName()
  {
    return m_name;
  }

  /** The atom value; null for a list. */
  public String getAtom()
  {
    return m_atom;
  }

  /** Makes the value the atom. */
  public void setAtom(String atom)
  {
    m_atom = atom;
    m_list = null;
  }

  /** The number of pairs in the value; 0 for an atom. */
  public int getListSize()
  {
    return m_list == null ? 0 : m_list.size();
  }

  public NVPair getListElement(int index)
  {
    return (NVPair)m_list.elementAt(index);
  }

  /** Adds a pair to the value, which becomes a list. */
  public void addListElement(NVPair pair)
  {
    if (m_list == null)
    {
      m_list = new Vector();
      m_atom = null;
    }
    m_list.addElement(pair);
  }

  public void removeListElement(int index)
  {
    m_list.removeElementAt(index);
  }

  /** Equal when written the same way. */
  public boolean equals(Object o)
  {
    return o instanceof NVPair && toString().equals(o.toString());
  }

  public int hashCode()
  {
    return toString().hashCode();
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("(").append(m_name).append('=');
    if (m_list == null)
      sb.append(m_atom);
    else
      for (int i = 0; i < m_list.size(); i++)
        sb.append(m_list.elementAt(i));
    return sb.append(')').toString();
  }
}
