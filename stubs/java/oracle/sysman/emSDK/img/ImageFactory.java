/* Stand-in for the console host's image factory: serves /em/dynamicImage/<name>. */
package oracle.sysman.emSDK.img;

import java.util.Properties;

public interface ImageFactory
{
  String getName();

  /** The image for the request's parameters; null when the factory wrote the response itself. */
  DynamicImage getImage(DynamicImageContext context, Properties imageParameters);
}
