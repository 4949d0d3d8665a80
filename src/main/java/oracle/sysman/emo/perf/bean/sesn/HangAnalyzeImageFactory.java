/*
 * Produces a GIF for the hang analysis page from the HangAnalyze bean cached for the request. The
 * bean is looked up, the graphid parameter picks one of its images, and the image is encoded into
 * bytes returned with the image/gif type. A missing bean, parameter or image sends a 404 and
 * returns null; any exception is logged and also returns null.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import oracle.charts.codec.GIFEncoder;
import oracle.sysman.db.adm.inst.HangDrilldownController;
import oracle.sysman.emSDK.img.DynamicImage;
import oracle.sysman.emSDK.img.DynamicImageContext;
import oracle.sysman.emSDK.img.ImageFactory;

import org.apache.log4j.Category;

/**
 * Serves the images of the hang analysis page (/em/dynamicImage/HangAnalyzeGraph): graphid 1 the
 * topology, 2 the navigator, of the HangAnalyze bean that the session keeps for the request's
 * target and type.
 */
public class HangAnalyzeImageFactory implements ImageFactory
{
  /** The session cache key of the page's bean, as the hang analysis page keeps it. */
  public static final String BEAN_KEY = "hangAnalyzeBean";

  private static Category s_log = Category.getInstance("em.db.perf.hangs");

  public String getName()
  {
    return "HangAnalyzeGraph";
  }

  /** The image as a GIF; a not-found reply when the session has no such bean or image. */
  public DynamicImage getImage(DynamicImageContext context, Properties imageParameters)
  {
    try
    {
      HangAnalyze bean = (HangAnalyze)HangDrilldownController.getHangDrilldownBeanCachedObject(
        context.getServletContext(), context.getHttpServletRequest(), BEAN_KEY);
      String graphId = imageParameters.getProperty("graphid");
      // Short-circuits so that a missing bean or graphid never reaches getBufferedImage; both
      // cases end in the not-found reply below.
      BufferedImage image = bean == null || graphId == null ? null : bean.getBufferedImage(graphId);
      if (image == null)
      {
        context.getHttpServletResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "no hang analysis image");
        return null;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new GIFEncoder(out).encode(image);
      return new DynamicImage(out.toByteArray(), "image/gif");
    }
    catch (Exception e)
    {
      // Logs the exception as both the message and the throwable; no error status is set on this
      // path.
      s_log.error(e, e);
      return null;
    }
  }
}
