package oracle.sysman.db.adm.inst;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.bean.BaseSQLConstants;
import oracle.sysman.emo.perf.bean.BaseSQLFilterCondition;
import oracle.sysman.emo.perf.bean.BaseSQLSearchSource;

import org.apache.log4j.Category;

/**
 * Static helpers that copy posted form fields of the SQL search and filter pages onto their beans.
 * The private constructor prevents instances.
 */
public class BaseSQLUtils
{
  //---------------------------------------------------------------------
  private BaseSQLUtils()
  //---------------------------------------------------------------------
  {
  }

  //---------------------------------------------------------------------
  /** called when we want to use form to update the
   *  BaseSQLSearchSource
   * @param theSource BaseSQLSearchSource
   * @param thePI PageInfo
   * @param theErrors Hashtable
   */
  //---------------------------------------------------------------------
  public static void onSubmitBaseSQLSearchSource(BaseSQLSearchSource theSource,
                                                 PageInfo thePI,
                                                 Hashtable theErrors)
  //---------------------------------------------------------------------
  {
    HttpServletRequest request = thePI.getServletRequest();

    // The generic copy runs first so that the explicit checkbox settings below override whatever
    // it set for those properties.
    BeanUtils.setPropertiesFromRequest(theSource, request, theErrors);

    // An unchecked HTML checkbox is not posted at all, so null means false. Any posted value, even
    // an empty one, means true.
    String val = request.getParameter("cursorCache");
    if (val == null)
    {
      theSource.setSearchCursorCache(false);
    }
    else
    {
      theSource.setSearchCursorCache(true);
    }

    val = request.getParameter("AWRSnapshots");
    if (val == null)
    {
      theSource.setSearchAWRSnapshots(false);
    }
    else
    {
      theSource.setSearchAWRSnapshots(true);
    }

    val = request.getParameter("AWRBaseline");
    if (val == null)
    {
      theSource.setSearchAWRBaseline(false);
    }
    else
    {
      theSource.setSearchAWRBaseline(true);
    }

    val = request.getParameter("STS");
    if (val == null)
    {
      theSource.setSearchSTS(false);
    }
    else
    {
      theSource.setSearchSTS(true);
    }
  }

  //---------------------------------------------------------------------
  /** called when we want to use form to update BaseSQLFilterCondition
   *  This needs to read the operator and value of each row and,
   *  for rows that are not always shown, the show column checkbox.
   * @param theCondition BaseSQLFilterCondition
   * @param thePI PageInfo
   * @param theErrors Hashtable
   */
  //---------------------------------------------------------------------
  public static void onSubmitBaseSQLFilterCondition(BaseSQLFilterCondition theCondition,
                                                    PageInfo thePI,
                                                    Hashtable theErrors)
  //---------------------------------------------------------------------
  {
    HttpServletRequest request = thePI.getServletRequest();

    BeanUtils.setPropertiesFromRequest(theCondition,
                                       request,
                                       theErrors);


    // Without this field only the generic property copy above applies. A non-numeric value makes
    // parseInt throw NumberFormatException, which is not caught here.
    String length = request.getParameter("filterTab:length");

    if (length != null)
    {
      int len = Integer.parseInt(length);

      GenDataObjectList list = (GenDataObjectList)theCondition.getConditionsList();

      // A row count that differs from the list leaves every row untouched. For example, 3 posted
      // rows against a list of 4 update nothing.
      if (len != list.getLength())
      { // the posted row count does not match the list, leave it unchanged
        return;
      }

      for(int i=0; i<len; i++)
      {
      	// Row fields are keyed by index; row 2 reads "filterTab:operator:2" and
      	// "filterTab:value:2".
      	String key = "filterTab:operator:" + i;

        String val = request.getParameter(key);

      	if (val == null)
      	{ // the field was not posted
          // An absent field overwrites the row with an empty string rather than keeping its
          // previous operator.
          val =  "";
      	}

        DictionaryData clist = (DictionaryData)list.getItem(i);

        clist.put("operator",
                  val);

        key = "filterTab:value:" + i;

        val = request.getParameter(key);

        if (val == null)
        { // the field was not posted
          val = "";
        }

        clist.put("value",
                  val);

        String currAttr = (String)clist.selectValue(null,
                                         "attributeName");

        String currAttrID = (String)clist.selectValue(null,
                                         "attributeID");

        // Rows for always-shown attributes keep their existing showColumn value.
        if (!BaseSQLConstants.isAlwaysShownAttribute(currAttrID))
        {
          key = "filterTab:showColumn:" + i;

          val = request.getParameter(key);

          if (val == null)
          { // there was no checked checkbox in HTML for this row
            clist.put("showColumn",
                      new Boolean(false));
          }
          else
          {
            clist.put("showColumn",
                      new Boolean(true));
          }
        }
      }
    }
  }

  //---------------------------------------------------------------------
  /** Handle events of AWR/STS page.
   * @param theEvent String
   * @param thePI PageInfo
   * @param theSource BaseSQLSearchSource
   * @param theOrigPage String
   * @return String next page to use
   */
  //---------------------------------------------------------------------
  public static String onEventBaseSQLSearchSource(String theEvent,
                                                  PageInfo thePI,
                                                  BaseSQLSearchSource theSource,
                                                  String theOrigPage)
  //---------------------------------------------------------------------
  {
    HttpServletRequest request = thePI.getServletRequest();

    String srcID = request.getParameter("source");

    // Comparing against the literal keeps a null event safe; it falls through to null.
    if ("chooseAWRTimePeriod".equals(theEvent))
    {
      return onChooseAWRTimePeriod(thePI,
                                   theSource,
                                   theOrigPage);
    }
    else if ("chooseBaseline".equals(theEvent))
    {
      return onChooseBaseline(thePI,
                              theSource,
                              theOrigPage);
    }
    else
    {
      // Null tells the caller that this event is not handled here.
      return null;
    }
  }

  //---------------------------------------------------------------------
  /** Handle events of the filter condition table.
   * @param theEvent String
   * @param thePI PageInfo
   * @param theCondition BaseSQLFilterCondition
   * @param theOrigPage String
   * @return String next page to use
   */
  //---------------------------------------------------------------------
  public static String onEventBaseSQLFilterCondition(String theEvent,
                                                     PageInfo thePI,
                                                     BaseSQLFilterCondition theCondition,
                                                     String theOrigPage)
  //---------------------------------------------------------------------
  {
    if ("addACondition".equals(theEvent))
    {
      return onAddACondition(thePI,
                             theCondition,
                             theOrigPage);
    }
    else if ((theEvent != null) &&
             theEvent.startsWith("deleteACondition"))
    {
      // The attribute id is the text after the first underscore, so "deleteACondition_X" gives
      // "X". With no underscore, indexOf returns -1 and the whole event string is passed on.
      int index = theEvent.indexOf('_');
      String attr = theEvent.substring(index + 1);
      return onDeleteACondition(thePI,
                                attr,
                                theCondition,
                                theOrigPage);
    }
    else
    {
      return null;
    }
  }

  //---------------------------------------------------------------------
  /** user clicked on some option - update the search source
   * @param thePI PageInfo
   * @param theSource BaseSQLSearchSource
   * @param theOrigPage String
   * @return String
   */
  //---------------------------------------------------------------------
  private static String onChooseAWRTimePeriod(PageInfo thePI,
                                              BaseSQLSearchSource theSource,
                                              String theOrigPage)
  //---------------------------------------------------------------------
  {
    HttpServletRequest request = thePI.getServletRequest();

    // A missing option is passed on as null.
    String option = request.getParameter("AWRTimePeriodOption");

    theSource.setAWRTimePeriodOption(option);

    return theOrigPage;
  }

  //---------------------------------------------------------------------
  /** user clicked on some option - update the search source
   * @param thePI PageInfo
   * @param theSource BaseSQLSearchSource
   * @param theOrigPage String
   * @return String
   */
  //---------------------------------------------------------------------
  private static String onChooseBaseline(PageInfo thePI,
                                         BaseSQLSearchSource theSource,
                                         String theOrigPage)
  //---------------------------------------------------------------------
  {
    HttpServletRequest request = thePI.getServletRequest();

    String option = request.getParameter("baselineOption");

    theSource.setBaselineOption(option);

    return theOrigPage;
  }

  //---------------------------------------------------------------------
  /** add a condition
   * @param thePI PageInfo
   * @param theCondition BaseSQLFilterCondition
   * @param theOrigPage String
   * @return String
   */
  //---------------------------------------------------------------------
  private static String onAddACondition(PageInfo thePI,
                                        BaseSQLFilterCondition theCondition,
                                        String theOrigPage)
  //---------------------------------------------------------------------
  {
    theCondition.addSelectedAttribute();

    return theOrigPage;
  }

  //---------------------------------------------------------------------
  /** handle the delete button event
   * @param thePI PageInfo
   * @param theAttrID String
   * @param theCondition BaseSQLFilterCondition
   * @param theOrigPage String
   * @return String
   */
  //---------------------------------------------------------------------
  private static String onDeleteACondition(PageInfo thePI,
                                           String theAttrID,
                                           BaseSQLFilterCondition theCondition,
                                           String theOrigPage)
  //---------------------------------------------------------------------
  {
    theCondition.removeAttribute(theAttrID);

    return theOrigPage;
  }

  private static Category s_log = Category.getInstance(BaseSQLUtils.class);


}
