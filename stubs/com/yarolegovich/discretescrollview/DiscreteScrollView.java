// Stand-in for DiscreteScrollView (not served by a registry): a small working view on the real RecyclerView.
// A horizontal list with one current item: moving to a position makes it current, tells the scroll
// and item-changed listeners, and scales the items through the transformer by their distance from
// the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollListener<ViewHolder>> scrollListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int currentItem;
    private boolean changePending = true;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Plain LinearLayoutManager without the library's centring and snapping; only
        // scrollToPosition and smoothScrollToPosition change the current item here.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public void setOffscreenItems(int items) {
        setItemViewCacheSize(items);
    }

    /**
     * Ignored, unlike the library, where it lets a fling pass several items.
     */
    public void setSlideOnFling(boolean result) {}

    /**
     * Ignored; the library sets the switch animation length.
     */
    public void setItemTransitionTimeMillis(int millis) {}

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
    }

    public void addOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollListener(ScrollListener<ViewHolder> listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        moveTo(position);
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        moveTo(position);
        super.smoothScrollToPosition(position);
    }

    private void moveTo(int position) {
        for (ScrollListener<ViewHolder> l : scrollListeners) {
            // Called once, with 0 as progress, before moving; the library reports progress
            // throughout the scroll.
            l.onScroll(0f, currentItem, position, findViewHolderForAdapterPosition(currentItem), findViewHolderForAdapterPosition(position));
        }
        currentItem = position;
        changePending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = (child.getLeft() + child.getWidth() / 2f - getWidth() / 2f) / Math.max(1, child.getWidth());
            if (transformer != null) transformer.transformItem(child, Math.max(-1f, Math.min(1f, offset)));
        }
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        if (changePending && current != null) {
            changePending = false;
            for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                listener.onCurrentItemChanged(current, currentItem);
            }
        }
    }
}
