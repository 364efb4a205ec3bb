package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Layout whose content is clipped to a rounded rectangle with 50px corners.
 */
public class A3RoundedConstraintLayout extends ConstraintLayout {
    public A3RoundedConstraintLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        // The rectangle is the view's own, so a partial redraw still rounds the view's corners.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 50, 50, Path.Direction.CW);
        canvas.clipPath(path);
        // Clipping before super.draw limits the background and the children too.
        super.draw(canvas);
    }

    public A3RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
