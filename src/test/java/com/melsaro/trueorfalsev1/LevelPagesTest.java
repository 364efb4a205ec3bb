/*
 * Shows that the library's v2 and v1 level pages can be subclassed with the least code and still
 * work. Each page subclass builds its grids in an anonymous view whose initializer sets the
 * protected fields of the base view. It adds an empty-text view as child 0 and the RecyclerView as
 * child 1. Each level holder is its own click listener: tapping a locked level counts in
 * lockedTaps, while tapping the open level hands it to onLevelSelected. The tests find the grid on
 * the pager's current page, tap by adapter position and check both outcomes.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.app3arabilib.views.activties.game.v1.LevelGridView;
import com.melsaro.app3arabilib.views.activties.game.v2.BaseLevelsView;
import com.melsaro.app3arabilib.views.base.A3RoundedButton;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.game.levels.StageManager;
import app.game.quiz.GameLevelManager;
import app.lib.common.ViewIds;
import app.stage.Level;

/** The library's level pages, as a game built on it subclasses them. */
@RunWith(AppRunner.class)
public class LevelPagesTest {

    /** The smallest v2 game page: every category lists the stage's levels. */
    public static class StagePage extends com.melsaro.app3arabilib.views.activties.game.v2.A3GoogleServiceCompletionStateLevelActivity {
        /**
         * Set only by onLevelSelected, so it stays null while only locked levels are tapped.
         */
        A3GameLevelEntity selected;
        /**
         * Incremented by the holder's onLocked or onLockedClick, one per tap on a locked level.
         */
        int lockedTaps;

        public boolean isAutoSignIn() { return false; }
        protected boolean shouldShowSignInError() { return false; }
        protected boolean isBackAllowed() { return true; }
        public int getUnselectedSolidColor() { return Color.WHITE; }
        public int getSelectedSolidColor() { return Color.BLUE; }
        public int getSelectedStrokeColor() { return Color.WHITE; }
        public int getUnselectedStrokeColor() { return Color.BLUE; }
        /**
         * The button gets a null AttributeSet, so it is built with its defaults.
         */
        protected A3RoundedButton createButton(int index) { return new A3RoundedButton(this, null); }
        /**
         * This id is also the one shownGrid looks up to reach the pager.
         */
        protected int getPagerResId() { return app.resources2.R.id.a3_levels_pager; }
        protected ViewPager createPager() { return new ViewPager(this); }
        /**
         * Every category gets the same list of stage levels, so the category index makes no
         * difference.
         */
        protected List<A3GameLevelEntity> getLevels(int category) { return StageManager.getInstance().getLevels(); }
        public void onLevelSelected(A3GameLevelEntity level) { selected = level; }

        protected BaseLevelsView createLevelsView(int category) {
            // The initializer block fills in the protected fields of the base view. The empty text
            // is added before the grid, so the grid is child 1, which is the index shownGrid
            // reads.
            BaseLevelsView view = new BaseLevelsView(this) {
                {
                    activity = StagePage.this;
                    inflater = LayoutInflater.from(getContext());
                    layoutManager = new GridLayoutManager(getContext(), 1);
                    emptyView = emptyText(this);
                    addView(grid(this, layoutManager, getViewAdapter()));
                }
                // The root of simple_list_item_1 is a TextView, which is what makes the cast in
                // updateViews hold.
                protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
                protected int getColumnCount() { return 4; }
                protected LevelViewHolder buildHolder(View view) {
                    return new LevelViewHolder(view) {
                        { view.setOnClickListener(this); }
                        protected void updateViews() { ((TextView) itemView).setText(String.valueOf(level.getOrder())); }
                        protected void onLocked() { lockedTaps++; }
                        protected void onCompleted() { }
                    };
                }
            };
            // Levels must be set before refresh so that the adapter has them when the grid is
            // first laid out.
            view.setLevels(getLevels(category));
            view.refresh();
            return view;
        }
    }

    /** The smallest v1 game page: every category lists the quiz levels. */
    public static class QuizPage extends com.melsaro.app3arabilib.views.activties.game.v1.A3GoogleServiceCompletionStateLevelActivity {
        Level selected;
        int lockedTaps;

        public boolean isAutoSignIn() { return false; }
        protected boolean shouldShowSignInError() { return false; }
        protected boolean isBackAllowed() { return true; }
        public int getSolidColor() { return Color.WHITE; }
        public int getStrokeColor() { return Color.BLUE; }
        public int getSelectedStrokeColor() { return Color.WHITE; }
        public int getSelectedSolidColor() { return Color.BLUE; }
        protected A3RoundedButton createButton(int index) { return new A3RoundedButton(this, null); }
        protected int getPagerId() { return app.resources2.R.id.a3_levels_pager; }
        protected ViewPager createPager() { return new ViewPager(this); }
        public void onLevelSelected(Level level) { selected = level; }

        /**
         * Collects levels by id from 0 until getLevel returns null, so the ids must run without a
         * gap. For example, if levels 0 to 7 exist and getLevel(8) is null, the list holds eight
         * levels. A missing id 3 would stop the list at three.
         */
        protected List<Level> getLevels(int category) {
            List<Level> levels = new ArrayList<>();
            for (int id = 0; GameLevelManager.getInstance().getLevel(id) != null; id++) {
                levels.add(GameLevelManager.getInstance().getLevel(id));
            }
            return levels;
        }

        protected LevelGridView createLevelView(int index) {
            LevelGridView view = new LevelGridView(this) {
                {
                    // The v1 view keeps its activity in levelsActivity. The empty text and grid
                    // are otherwise added as in the v2 page, grid at index 1.
                    levelsActivity = QuizPage.this;
                    inflater = LayoutInflater.from(getContext());
                    layoutManager = new GridLayoutManager(getContext(), 1);
                    emptyView = emptyText(this);
                    addView(grid(this, layoutManager, getViewAdapter()));
                }
                protected int getItemLayoutId() { return android.R.layout.simple_list_item_1; }
                protected int getColumnCount() { return 4; }
                protected LevelViewHolder wrapViewHolder(View view) {
                    return new LevelViewHolder(view) {
                        { view.setOnClickListener(this); }
                        // The row shows the level's order number as its text; the cast relies on
                        // the TextView root of simple_list_item_1.
                        protected void renderLevel() { ((TextView) itemView).setText(String.valueOf(level.getOrder())); }
                        protected void onLockedClick() { lockedTaps++; }
                        protected void onCompletedClick() { }
                    };
                }
            };
            view.setLevels(getLevels(index));
            view.refresh();
            return view;
        }
    }

    /**
     * Gives the text the id ViewIds.a3_empty_grid_view_text and adds it to the page right away, so
     * it becomes child 0.
     */
    static TextView emptyText(ViewGroup page) {
        TextView text = new TextView(page.getContext());
        text.setId(ViewIds.a3_empty_grid_view_text);
        page.addView(text);
        return text;
    }

    /**
     * Only builds the grid; the caller adds it to the page, after the empty text.
     */
    static RecyclerView grid(ViewGroup page, RecyclerView.LayoutManager layout, RecyclerView.Adapter<?> adapter) {
        RecyclerView grid = new RecyclerView(page.getContext());
        grid.setLayoutManager(layout);
        grid.setAdapter(adapter);
        return grid;
    }

    /** The grid on the pager's current page. */
    private static RecyclerView shownGrid(Phone phone) {
        // The view with this id is a ViewGroup whose child 1 is the ViewPager itself.
        ViewPager pager = (ViewPager) ((ViewGroup) phone.find("a3_levels_pager")).getChildAt(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // A ViewPager keeps neighbouring pages as children too. The page in view is the one
            // whose left edge equals the pager's scrollX. With a 480-pixel width, the page at left
            // 480 is current when scrollX is 480. Child 1 of that page is the grid.
            if (page.getLeft() == pager.getScrollX()) return (RecyclerView) page.getChildAt(1);
        }
        // Null when no page lines up with the scroll position; tapLevel would then fail with a
        // NullPointerException.
        return null;
    }

    private static void tapLevel(Phone phone, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // visible levels can be tapped.
        shownGrid(phone).findViewHolderForAdapterPosition(position).itemView.performClick();
        phone.settle();
    }

    @Test
    public void theStagePageListsTheLevelsAndHandsOnTheOpenOneAndLocksTheRest() {
        Phone phone = Phone.toMainMenu();
        phone.start(new Intent().setClassName(phone.app, StagePage.class.getName()));
        StagePage page = (StagePage) phone.front();

        // Eight rows are laid out on the first page.
        assertEquals(8, shownGrid(phone).getChildCount());
        // Position 1 is locked at the start, so the tap only counts as a locked tap.
        tapLevel(phone, 1);
        assertNull(page.selected);
        assertEquals(1, page.lockedTaps);
        tapLevel(phone, 0);
        // The level handed on is the same instance the stage manager lists first, not a copy.
        assertSame(StageManager.getInstance().getLevels().get(0), page.selected);
    }

    @Test
    public void theQuizPageListsTheLevelsAndHandsOnTheOpenOneAndLocksTheRest() {
        Phone phone = Phone.toMainMenu();
        phone.start(new Intent().setClassName(phone.app, QuizPage.class.getName()));
        QuizPage page = (QuizPage) phone.front();

        assertEquals(8, shownGrid(phone).getChildCount());
        // Level 7 of the quiz engine is locked at the start, as LevelsTestingTest also checks.
        tapLevel(phone, 7);
        assertNull(page.selected);
        assertEquals(1, page.lockedTaps);
        tapLevel(phone, 0);
        assertSame(GameLevelManager.getInstance().getLevel(0), page.selected);
    }
}
