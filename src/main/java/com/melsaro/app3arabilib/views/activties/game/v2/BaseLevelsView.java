/*
 * Shows a grid of level cells inside a RelativeLayout, backed by a RecyclerView adapter whose list
 * is replaced by setLevels. Subclasses supply the cell layout, the holder and the column count.
 * They must also set the fields this class reads but does not assign here: layoutManager,
 * inflater, emptyView and activity. refresh notifies the adapter, then shows or hides emptyView,
 * whose text depends on allLevelsCompleted. A tapped cell asks the world manager whether its level
 * is locked or available before passing it to the owning activity.
 */
package com.melsaro.app3arabilib.views.activties.game.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;

import app.resources2.StringIds;
import app.lib.common.ViewIds;
import app.util.CollectionUtils;

import java.util.List;

public abstract class BaseLevelsView extends RelativeLayout {
    protected LevelsAdapter viewAdapter;
    protected GridLayoutManager layoutManager;
    protected boolean allLevelsCompleted;
    protected A3LevelsActivity activity;
    protected LayoutInflater inflater;
    protected View emptyView;

    protected BaseLevelsView(Context context) {
        super(context);
    }

    protected LevelViewHolder createHolder(final ViewGroup parent) {
        LevelViewHolder holder = buildHolder(inflater.inflate(getLayoutId(), parent, false));
        // This owner link is how onClick reaches this view's activity.
        holder.owner = this;
        return holder;
    }

    protected abstract int getLayoutId();

    protected abstract LevelViewHolder buildHolder(View view);

    /**
     * Redraws whatever setLevels last stored; it fetches no data itself.
     */
    public void refresh() {
        getViewAdapter().notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Text and typeface are set on every call, even when the view ends up hidden. The view is
     * shown only when the level list is null or empty.
     */
    protected void updateEmptyView() {
        TextView emptyTextView = emptyView.findViewById(ViewIds.a3_empty_grid_view_text);
        if (allLevelsCompleted) {
            emptyTextView.setText(activity.getResources().getString(StringIds.a3_empty_grid_view_text_all_levels_completed));
        } else {
            emptyTextView.setText(activity.getResources().getString(StringIds.a3_empty_grid_view_text));
        }
        emptyTextView.setTypeface(AppContext.getCore().getFontCache().getNormalTypeface(activity));
        if (CollectionUtils.isEmpty(getViewAdapter().levels)) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Created on first use, so setLevels and refresh can be called in either order.
     */
    protected LevelsAdapter getViewAdapter() {
        if (viewAdapter == null) {
            viewAdapter = new LevelsAdapter();
        }
        return viewAdapter;
    }

    /**
     * Example: an empty or null list gives one column, while 20 levels with getColumnCount of 4
     * give four columns. The list reference is stored as given, and nothing changes on screen
     * until refresh is called.
     */
    public void setLevels(List<A3GameLevelEntity> levels) {
        getViewAdapter().setItems(levels);
        if (CollectionUtils.isEmpty(levels)) {
            layoutManager.setSpanCount(1);
        } else {
            layoutManager.setSpanCount(getColumnCount());
        }
    }

    protected abstract int getColumnCount();

    public abstract class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected A3GameLevelEntity level;
        BaseLevelsView owner;

        protected LevelViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final A3GameLevelEntity level) {
            this.level = level;
            updateViews();
        }

        protected abstract void updateViews();

        @Override
        public void onClick(View v) {
            // The checks run in order, locked first, then available. Only a level that is neither
            // reaches onLevelSelected, and only when the owner view has an activity.
            if (AppContext.getCore().getGameContext().getWorldManager().isLevelLocked(level)) {
                onLocked();
                return;
            }
            if (AppContext.getCore().getGameContext().getWorldManager().isLevelAvailable(level)) {
                onCompleted();
                return;
            }
            A3LevelsActivity ownerActivity = owner.activity;
            if (ownerActivity != null) {
                ownerActivity.onLevelSelected(level);
            }
        }

        protected abstract void onLocked();

        protected abstract void onCompleted();
    }

    protected class LevelsAdapter extends RecyclerView.Adapter<LevelViewHolder> {
        private List<A3GameLevelEntity> levels;

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the adapter is usable before setLevels is
            // called.
            if (CollectionUtils.isEmpty(levels)) {
                return 0;
            }
            return levels.size();
        }

        @Override
        public void onBindViewHolder(final LevelViewHolder viewHolder, int position) {
            viewHolder.bind(levels.get(position));
        }

        @Override
        public LevelViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return createHolder(parent);
        }

        void setItems(List<A3GameLevelEntity> levels) {
            this.levels = levels;
        }
    }
}
