/*
 * Maps wizard page numbers to page paths in a static array, which the static initializer fills
 * when the class is first loaded.
 */
package oracle.sysman.db.util;

//-----------------------------------------------------------------------
/**
 * The names of the pages of the database job wizards, by number.
 */
//-----------------------------------------------------------------------
public class DBJobParams
//-----------------------------------------------------------------------
{
  /** The page names; 240 is the Database Replay home page. */
  public static final String[] pageNames = new String[241];

  /**
   * This runs once at class loading, so pageNames is filled before any code reads it. Calling
   * initPageNames again writes the same value.
   */
  static
  {
    initPageNames();
  }

  /** Fills the page names. */
  public static void initPageNames()
  {
    // Index 240 is the last slot of the 241-element array. Every other slot stays null, so a
    // lookup by any other number gives null.
    pageNames[240] = "/database/workload/captureReplay";
  }
}
