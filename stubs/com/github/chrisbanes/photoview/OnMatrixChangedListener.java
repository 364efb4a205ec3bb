// Stand-in for PhotoView (not served by a registry): a small working view on the framework ImageView.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect, boolean startEvent);
}
