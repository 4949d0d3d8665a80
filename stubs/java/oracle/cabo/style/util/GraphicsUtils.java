/* Stand-in for the UI renderer's graphics helper: which font families this machine has. */
package oracle.cabo.style.util;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

public class GraphicsUtils
{
  /** True when the font family is installed (the first argument is not used). */
  public static boolean isFontName(Object context, String name)
  {
    return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(name);
  }
}
