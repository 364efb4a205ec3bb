// Stand-in for PhotoView (not served by a registry): a small working view on the framework ImageView.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
