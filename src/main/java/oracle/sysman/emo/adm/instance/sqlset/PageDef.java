/*
 * Immutable holder for one wizard page, with all four values fixed by the constructor and read
 * back through its getters.
 */
package oracle.sysman.emo.adm.instance.sqlset;

/**
 * One page of a wizard: its id (its step), its view name, its help topic and the message id of
 * its header.
 */
public class PageDef
{
  private int    m_id;
  private String m_pageName;
  private String m_helpId;
  private String m_pageHeaderId;

  /**
   * Nothing is checked; null names are kept and returned as given.
   */
  public PageDef(int id, String pageName, String helpId, String pageHeaderId)
  {
    m_id = id;
    m_pageName = pageName;
    m_helpId = helpId;
    m_pageHeaderId = pageHeaderId;
  }

  /**
   * @return the view name of the page
   */
  public String getPageName()
  {
    return m_pageName;
  }

  /**
   * @return the help topic of the page
   */
  public String getHelpId()
  {
    return m_helpId;
  }

  /**
   * @return the message id of the page header
   */
  public String getPageHeaderId()
  {
    return m_pageHeaderId;
  }
}
