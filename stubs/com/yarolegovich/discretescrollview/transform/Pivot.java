// Stand-in for DiscreteScrollView (not served by a registry): a small working view on the real RecyclerView.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {
    /**
     * The real enum also has LEFT and RIGHT.
     */
    public enum X { CENTER }

    public enum Y { CENTER }

    static void center(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }
}
