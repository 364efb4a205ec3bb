/*
 * Gives an image button a rectangular GradientDrawable background from a fill colour, corner
 * radius, stroke colour and stroke width. Missing attributes leave each value at 0. setStrokeColor
 * is the only setter, and it rebuilds the drawable.
 */
package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.melsaro.app3arabilib.R;

public class A3RoundedImageButton extends AppCompatImageButton {

    int solidColor = 0;
    int cornerRadius = 0;
    int strokeColor = 0;
    int strokeSize = 0;

    public A3RoundedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.A3RoundedImageButton, 0, 0);
            solidColor = (int) a.getColor(R.styleable.A3RoundedImageButton_a3_color, 0);
            a.getInt(R.styleable.A3RoundedImageButton_a3_radius_v_percent, 0);
            // The corner radius comes from the a3_radius attribute and is passed as pixels to
            // setCornerRadius.
            cornerRadius = (int) a.getInt(R.styleable.A3RoundedImageButton_a3_radius, 0);
            strokeColor = (int) a.getColor(R.styleable.A3RoundedImageButton_a3_stroke_color, 0);
            strokeSize = (int) a.getInt(R.styleable.A3RoundedImageButton_a3_stroke_size, 0);

            a.recycle();
        }

        updateBackground();
    }

    /**
     * Every call replaces the background with a new drawable built from the current field values.
     */
    private void updateBackground() {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(cornerRadius);
        g.setColor(solidColor);
        g.setStroke(strokeSize, strokeColor);

        if (Build.VERSION.SDK_INT >= 16)
            this.setBackground(g);
        else this.setBackgroundDrawable(g);
    }

    /**
     * Changing the stroke colour rebuilds the whole background, keeping the current fill, radius
     * and width.
     */
    public void setStrokeColor(int c) {
        strokeColor = c;
        updateBackground();
    }
}
