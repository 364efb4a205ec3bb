/*
 * Gives a button a rectangular GradientDrawable background built from four fields: fill colour,
 * corner radius, stroke colour and stroke width. Each is read from XML attributes and defaults to
 * 0. Every setter stores its value and rebuilds the whole drawable.
 */
package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.melsaro.app3arabilib.R;

public class A3RoundedButton extends AppCompatButton {

    int solidColor = 0;
    int cornerRadius = 0;
    int strokeColor = 0;
    int strokeSize = 0;

    public A3RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.A3RoundedButton, 0, 0);
            solidColor = (int) a.getColor(R.styleable.A3RoundedButton_a3_color, 0);
            // The integer from this attribute is passed straight to setCornerRadius, so it acts as
            // a radius in pixels.
            cornerRadius = (int) a.getInt(R.styleable.A3RoundedButton_a3_radius_v_percent, 0);
            strokeColor = (int) a.getColor(R.styleable.A3RoundedButton_a3_stroke_color, 0);
            strokeSize = (int) a.getInt(R.styleable.A3RoundedButton_a3_stroke_size, 0);

            a.recycle();
        }

        updateBackground();
    }

    /**
     * Creates a new drawable on each call rather than changing the old one, so all four fields are
     * applied together.
     */
    private void updateBackground() {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(cornerRadius);
        g.setColor(solidColor);
        g.setStroke(strokeSize, strokeColor);

        // setBackground exists only from API 16; older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= 16)
            this.setBackground(g);
        else this.setBackgroundDrawable(g);
    }

    public void setSolidColor(int c) {
        solidColor = c;
        updateBackground();
    }

    public void setStrokeColor(int c) {
        strokeColor = c;
        updateBackground();
    }
}
