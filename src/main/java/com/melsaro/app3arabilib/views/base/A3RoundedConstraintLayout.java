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
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The rectangle is the current clip, so a partial redraw rounds the corners of that region
        // rather than of the view.
        path.addRoundRect(new RectF(canvas.getClipBounds()), 50, 50, Path.Direction.CW);
        canvas.clipPath(path);
        // Clipping before super.onDraw limits this view's own drawing; it is skipped unless the
        // layout draws itself.
        super.onDraw(canvas);
    }

    public A3RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
