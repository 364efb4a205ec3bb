/*
 * Sets up uniform text auto-sizing on a text view, either with a given maximum in sp or capped at
 * the view's current text size.
 */
package app.ui.util;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.melsaro.app3arabilib.core.AppContext;

public class TextSizeUtil {
  // Uniform auto-size from 1sp up to maxTextSize sp, step 1
  public static void setAutoSize(final AppCompatTextView textView, int maxTextSize) {
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, maxTextSize,
            1, 2);
  }

  /**
   * Converts the current pixel size to sp by dividing by scaledDensity and truncating; for
   * example, 48px at scaled density 3 gives a 16sp ceiling, so text only shrinks from there.
   */
  public static void autoSizeToText(final AppCompatTextView textView) {
    float px = textView.getTextSize();
    float scaledDensity = AppContext.getApp().getResources().getDisplayMetrics().scaledDensity;
    setAutoSize(textView, (int)(px / scaledDensity));
  }
}
