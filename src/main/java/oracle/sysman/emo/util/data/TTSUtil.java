/*
 * Builds help topic names for the transportable tablespace pages.
 */
package oracle.sysman.emo.util.data;

//-----------------------------------------------------------------------
/**
 * Helpers of the transportable tablespace pages.
 */
//-----------------------------------------------------------------------
public class TTSUtil
//-----------------------------------------------------------------------
{
  /** The help topic of a page: oemdba_consens_ and the page's name, then _page. */
  public static String mapTTSHelpPage(String fileName)
  {
    // Only the text after the last / is kept, so tts/generate gives oemdba_consens_generate_page;
    // with no / in the name, the whole name is used.
    return "oemdba_consens_" + fileName.substring(fileName.lastIndexOf('/') + 1) + "_page";
  }
}
