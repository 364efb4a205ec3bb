/*
 * Colors buttons: tintBackground tints a Button's background drawable, and tintImage sets a color
 * filter on an ImageButton's image.
 */
package app.ui.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.graphics.drawable.DrawableCompat;

public class ViewTint {
    public static void tintBackground(final Button button, final int color) {
        final Drawable unwrappedDrawable = button.getBackground();
        // The background is wrapped so that DrawableCompat tinting also works on platform levels
        // without native drawable tint.
        final Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        // SRC_IN keeps only the drawable's alpha shape and fills it with the tint color.
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        button.setBackground(wrappedDrawable);
    }

    public static void tintImage(final ImageButton imageButton, final int color) {
        final ImageButton icon = imageButton;
        // The int overload of setColorFilter uses SRC_ATOP, so the color covers the image's opaque
        // pixels.
        icon.setColorFilter(color);
    }
}
