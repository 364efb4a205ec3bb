/*
 * Converts PhotoView taps from fractions of the image into image pixel coordinates, using the size
 * that the parent class recorded in setContent.
 */
package com.melsaro.app3arabilib.views.advanced;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

public class A3ZoomableCanvas extends A3ZoomablePhoto {

    public interface OnTapListener {
        void onTap(View image, float x, float y);
    }

    public A3ZoomableCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If setContent has not been called yet, imageWidth and imageHeight are 0, so every tap
     * reports (0, 0). For example, a tap at x = 0.5 on an 800-pixel-wide bitmap reports x = 400.
     */
    public void setOnTapListener(final OnTapListener listener) {
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Tap coordinates arrive as fractions of the image; scale them to pixels
                listener.onTap(view,
                        x * imageWidth,
                        y * imageHeight);
            }
        });
    }
}
