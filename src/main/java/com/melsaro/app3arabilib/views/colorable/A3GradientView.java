/*
 * Paints the view's background as a linear or radial GradientDrawable. It uses two or three
 * colours and one of eight orientations read from XML. The value -1 marks both "no centre colour"
 * and "no radius". Orientation and radius are fixed at construction, and setColors rebuilds the
 * drawable with them each time it is called.
 */
package com.melsaro.app3arabilib.views.colorable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.app3arabilib.R;
import app.ui.util.ScreenUtils;
import app.util.Identifiable;

public class A3GradientView extends View {

    private int startColor = 0;
    /**
     * -1 is also opaque white (0xFFFFFFFF), so a centre colour of pure white is treated as absent
     * and gives a two-colour gradient.
     */
    private int centerColor = -1;
    private int endColor = 0;
    /**
     * A percentage of ScreenUtils.getScreenSize(); -1 keeps the gradient linear.
     */
    private int radiusPercent = -1;
    private GradientOrientation orientation = GradientOrientation.TOP_BOTTOM;

    public A3GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.A3GradientColor, 0, 0);

            startColor = (int) a.getColor(R.styleable.A3GradientColor_a3_startColor, 0);
            if (a.hasValue(R.styleable.A3GradientColor_a3_centerColor)) {
                centerColor = (int) a.getColor(R.styleable.A3GradientColor_a3_centerColor, 0);
            }
            endColor = (int) a.getColor(R.styleable.A3GradientColor_a3_endColor, 0);

            if (a.hasValue(R.styleable.A3GradientColor_a3_radius_percent)) {
                radiusPercent = (int) a.getInt(R.styleable.A3GradientColor_a3_radius_percent, -1);
            }

            // With no attribute the id defaults to 6, TOP_BOTTOM. Ids outside 0–7 become BL_TR
            // through fromId.
            orientation = GradientOrientation.fromId((int) a.getInt(R.styleable.A3GradientColor_a3_orientation, GradientOrientation.TOP_BOTTOM.getId()));

            a.recycle();
        }

        // Runs even when attrs is null. In that case start and end are 0 (transparent) and the
        // centre is -1, which gives a transparent two-colour gradient.
        setColors(startColor, centerColor, endColor);
    }

    private enum GradientOrientation implements Identifiable {
        BL_TR(0),
        BOTTOM_TOP(1),
        BR_TL(2),
        LEFT_RIGHT(3),
        RIGHT_LEFT(4),
        TL_BR(5),
        TOP_BOTTOM(6),
        TR_BL(7);
        int id;

        GradientOrientation(int i) {
            id = i;
        }

        /**
         * Linear search over the eight constants. An id that matches none returns BL_TR, not null.
         */
        static GradientOrientation fromId(int id) {
            for (GradientOrientation o : values()) {
                if (o.getId() == id) {
                    return o;
                }
            }
            return BL_TR;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Maps each constant to the GradientDrawable orientation of the same name. Every constant has
     * a case, so the trailing return only satisfies the compiler.
     */
    private GradientDrawable.Orientation toDrawableOrientation(GradientOrientation o) {
        switch (o) {
            case BL_TR:
                return GradientDrawable.Orientation.BL_TR;
            case BOTTOM_TOP:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case BR_TL:
                return GradientDrawable.Orientation.BR_TL;
            case LEFT_RIGHT:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case RIGHT_LEFT:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case TL_BR:
                return GradientDrawable.Orientation.TL_BR;
            case TOP_BOTTOM:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case TR_BL:
                return GradientDrawable.Orientation.TR_BL;
        }

        return GradientDrawable.Orientation.BL_TR;
    }

    public void setColors(int startColor, int centerColor, int endColor) {
        this.startColor = startColor;
        this.centerColor = centerColor;
        this.endColor = endColor;

        GradientDrawable g;
        // Chooses a three-stop array when a centre colour is set and a two-stop array otherwise.
        if (this.centerColor != -1) {
            int[] colors = {this.startColor, this.centerColor, this.endColor};
            g = new GradientDrawable(
                    toDrawableOrientation(orientation),
                    colors);
        } else {
            int[] colors = {this.startColor, this.endColor};
            g = new GradientDrawable(
                    toDrawableOrientation(orientation),
                    colors);
        }

        if (this.radiusPercent != -1) {
            g.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is the screen size scaled by the percentage; for example, a size of 1080
            // at 50 percent gives 540.
            g.setGradientRadius(ScreenUtils.getScreenSize() * radiusPercent / 100f);
        }

        // Replaces any earlier gradient, so the latest setColors call decides the background.
        setBackground(g);
    }
}
