/*
 * A RelativeLayout that shows levels in a grid through a RecyclerView adapter, with an empty-state
 * view when the list is empty. Subclasses give the column count, item layout and holder wrapper.
 * createViewHolder inflates an item and sets the holder's owner, which is how a click reaches this
 * view's levelsActivity. setLevels only swaps the adapter's list and span count, so refresh must
 * follow to redraw and update the empty view. The inflater, layoutManager, emptyView and
 * levelsActivity fields are used without null checks and must be set before those calls.
 */
package com.melsaro.app3arabilib.views.activties.game.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.app3arabilib.core.AppContext;

import app.resources2.StringIds;
import app.lib.common.ViewIds;
import app.stage.Level;
import app.util.CollectionUtils;

import java.util.List;

/**
 * A grid view helper for a levels grid view.
 */

public abstract class LevelGridView extends RelativeLayout {
    protected View emptyView;
    protected LevelGridAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected LayoutInflater inflater;
    protected A3LevelsActivity levelsActivity;
    protected boolean allCompleted;

    protected abstract int getColumnCount();

    protected abstract int getItemLayoutId();

    /**
     * Wraps an inflated item view in a view holder.
     */
    protected abstract LevelViewHolder wrapViewHolder(View view);

    public abstract class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected Level level;
        LevelGridView owner;

        public void bindLevel(Level level) {
            this.level = level;
            renderLevel();
        }

        /**
         * Locked
         */
        protected abstract void onLockedClick();

        /**
         * Completed
         */
        protected abstract void onCompletedClick();

        protected abstract void renderLevel();

        @Override
        public void onClick(View v) {
            // Order matters: a level for which isLevelFinished holds goes to onLockedClick even if
            // it is also completed, and only a level passing neither check is handed to the
            // activity.
            if (AppContext.getCore().getGameContext().getLevelManager().isLevelFinished(level)) {
                onLockedClick();
                return;
            }
            if (AppContext.getCore().getGameContext().getLevelManager().isLevelCompleted(level)) {
                onCompletedClick();
                return;
            }
            // owner is set only in createViewHolder, so holders must be made through it.
            A3LevelsActivity levelsActivity = owner.levelsActivity;
            if (levelsActivity != null) {
                levelsActivity.onLevelSelected(level);
            }
        }

        protected LevelViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected LevelGridView(Context context) {
        super(context);
    }

    protected class LevelGridAdapter extends RecyclerView.Adapter<LevelViewHolder> {
        /**
         * May be null; getItemCount treats null and empty alike as 0 items.
         */
        private List<Level> levels;

        LevelGridAdapter() {
        }

        @Override
        public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return LevelGridView.this.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(LevelViewHolder holder, int position) {
            // Relies on getItemCount() giving 0 when levels is null, so it is never called with no list.
            holder.bindLevel(levels.get(position));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isEmpty(levels) ? 0 : levels.size();
        }

        /**
         * Stores the list without notifying; refresh does that.
         */
        void setLevels(List<Level> levels) {
            this.levels = levels;
        }
    }

    protected LevelViewHolder createViewHolder(ViewGroup view) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        LevelViewHolder holder = wrapViewHolder(inflater.inflate(getItemLayoutId(), view, false));
        holder.owner = this;
        return holder;
    }

    public void refresh() {
        getViewAdapter().notifyDataSetChanged();
        updateEmptyView();
    }

    protected void updateEmptyView() {
        TextView emptyText = emptyView.findViewById(ViewIds.a3_empty_grid_view_text);

        // allCompleted chooses the message, while visibility below depends only on whether the
        // adapter's list is empty, so with allCompleted set and a non-empty list the text changes
        // but stays hidden.
        if (allCompleted) {
            emptyText.setText(levelsActivity.getResources().getString(StringIds.a3_empty_grid_view_text_all_levels_completed));
        } else {
            emptyText.setText(levelsActivity.getResources().getString(StringIds.a3_empty_grid_view_text));
        }

        emptyText.setTypeface(AppContext.getCore().getFontCache().getNormalTypeface(levelsActivity));
        if (CollectionUtils.isEmpty(getViewAdapter().levels)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected LevelGridAdapter getViewAdapter() {
        // Created lazily, so whichever of setLevels, refresh or updateEmptyView runs first creates
        // it.
        if (adapter == null) {
            adapter = new LevelGridAdapter();
        }
        return adapter;
    }

    public void setLevels(List<Level> levels) {
        getViewAdapter().setLevels(levels);
        // An empty list uses one span; otherwise, for example, 4 columns and 10 levels give rows
        // of 4, 4 and 2.
        if (CollectionUtils.isEmpty(levels)) {
            layoutManager.setSpanCount(1);
        } else {
            layoutManager.setSpanCount(getColumnCount());
        }
    }
}
