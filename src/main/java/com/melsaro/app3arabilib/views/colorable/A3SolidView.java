/*
 * Fills the view with one background colour, taken from XML or set later through setColor.
 */
package com.melsaro.app3arabilib.views.colorable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.app3arabilib.R;

public class A3SolidView extends View {

    /**
     * Defaults to 0, which is fully transparent, when the attribute or attrs is missing.
     */
    private int color = 0;

    public A3SolidView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.A3SolidColor, 0, 0);

            color = (int) a.getColor(R.styleable.A3SolidColor_a3_color, 0);
            a.recycle();
        }

        setBackgroundColor(color);
    }

    public void setColor(int c) {
        color = c;
        setBackgroundColor(c);
    }
}
