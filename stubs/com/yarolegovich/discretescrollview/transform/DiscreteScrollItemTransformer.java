// Stand-in for DiscreteScrollView (not served by a registry): a small working view on the real RecyclerView.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
