// Stand-in for PhotoView (not served by a registry): a small working view on the framework ImageView.
// It scales its image about a focal point within the set bounds and reports taps as fractions of
// the displayed image.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private final Matrix suppMatrix = new Matrix();
    private float minScale = 1f, mediumScale = 1.75f, maxScale = 3f;
    private OnMatrixChangedListener matrixListener;
    private OnPhotoTapListener tapListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        getParent().requestDisallowInterceptTouchEvent(!allow);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    /**
     * This stub clamps the scale to the min to max range and ignores animate, unlike PhotoView,
     * which throws outside that range and can animate.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        suppMatrix.setScale(scale, scale, focalX, focalY);
        Matrix display = new Matrix();
        getDisplayMatrix(display);
        setImageMatrix(display);
        if (matrixListener != null) matrixListener.onMatrixChanged(getDisplayRect(), false);
    }

    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(getImageMatrix());
        matrix.postConcat(suppMatrix);
    }

    public RectF getDisplayRect() {
        if (getDrawable() == null) return null;
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        Matrix display = new Matrix();
        getDisplayMatrix(display);
        display.mapRect(rect);
        return rect;
    }

    /**
     * Only a finger lifted inside the image reports a tap. Unlike PhotoView, no pinch, drag or
     * double-tap zoom happens here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF rect = getDisplayRect();
        if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null && rect != null && rect.contains(event.getX(), event.getY())) {
            tapListener.onPhotoTap(this, (event.getX() - rect.left) / rect.width(), (event.getY() - rect.top) / rect.height());
        }
        return true;
    }
}
