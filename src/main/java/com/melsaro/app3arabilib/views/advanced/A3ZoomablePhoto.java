/*
 * Wraps a PhotoView inflated from a layout, sets its zoom limits, and loads a bitmap or resource
 * while recording the image's pixel size. It also forwards matrix changes to an OnUpdateListener
 * as DisplayState snapshots. The constructor calls init, which calls getMaxZoom and getMidZoom.
 * Subclasses that override these run before their own fields are initialised, so the overrides
 * should return constants.
 */
package com.melsaro.app3arabilib.views.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import com.melsaro.app3arabilib.R;

public class A3ZoomablePhoto extends RelativeLayout {

    protected PhotoView photoView;
    /**
     * Pixel size of the bitmap from the last setContent call, and 0 before the first one;
     * subclasses use it to scale tap positions.
     */
    protected float imageWidth, imageHeight;

    public A3ZoomablePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnUpdateListener {
        void onDisplayChanged(DisplayState state);
    }

    /**
     * Snapshot of the displayed image's rectangle; the matrix passed to the constructor is not
     * stored.
     */
    public class DisplayState {
        private RectF rect;

        DisplayState(Matrix m, RectF rect) {
            this.rect = rect;
        }
    }

    /**
     * Returns null only when photoView is null. Otherwise it copies the current display matrix
     * into a new Matrix and pairs it with the current display rectangle.
     */
    public DisplayState getDisplayState() {
        if (photoView == null) {
            return null;
        } else {
            Matrix m = new Matrix();
            photoView.getDisplayMatrix(m);
            return new DisplayState(m, photoView.getDisplayRect());
        }
    }

    protected void init(Context context) {
        // Inflate the layout and configure the photo view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.a3_zoom_layout, this, true);

        photoView = findViewById(R.id.a3_zoom_layout);
        photoView.setMaximumScale(getMaxZoom());
        photoView.setMediumScale(getMidZoom());
        // A minimum of 1 stops the image from being zoomed out smaller than its fitted size.
        photoView.setMinimumScale(1.0f);
        // Lets an enclosing scrolling parent take over the drag once the image is panned to an
        // edge.
        photoView.setAllowParentInterceptOnEdge(true);

        // FIT_XY stretches the image to fill the view on both axes, so the aspect ratio is not
        // kept.
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    protected float getMaxZoom() {
        return 2f;
    }

    protected float getMidZoom() {
        return 1.5f;
    }

    public void setContent(Bitmap b) {
        photoView.setImageBitmap(b);
        photoView.setScale(5f,0,0,true);
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap imageBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();
    }

    public void setContent(int resourceID) {
        photoView.setImageResource(resourceID);
        photoView.setScale(5f,0,0,true);
        // A resource that does not decode to a BitmapDrawable, such as a vector or shape drawable,
        // makes this cast throw.
        Bitmap imageBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();
    }

    public void setOnUpdateListener(final OnUpdateListener listener) {
        OnMatrixChangedListener onMatrixChangedListener = new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect, boolean startEvent) {
                // Events flagged as a start are skipped; the listener gets a fresh DisplayState
                // only for the remaining matrix changes.
                if (startEvent == false) {
                    listener.onDisplayChanged(getDisplayState());
                }
            }
        };
        photoView.setOnMatrixChangeListener(onMatrixChangedListener);
    }
}
