/*
 * Converts dp to pixels using the system display density, where 160 dpi is 1:1; for example, 10dp
 * at 480 dpi gives 30px.
 */
package app.ui.util;

import android.content.res.Resources;

public class DensityUtil {
  public static float dpToPx(final float dp) {
    return dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
  }
}
