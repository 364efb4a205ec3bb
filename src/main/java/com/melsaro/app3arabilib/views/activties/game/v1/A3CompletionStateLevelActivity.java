/*
 * Level-selection screen with three tabs. Buttons 0 to 2 come from createButton, each paired with
 * a grid from createLevelView, and the pages of a subclass-made ViewPager, added to the container
 * with id getPagerId, are those grids. Tapping a button or swiping highlights that button and
 * resets the others, and a tap also moves the pager. Level completion, reset, full reset and
 * save-load events each refresh every grid with lists from getLevels. Buttons and grids share
 * index keys, and onCreate builds the buttons first because adding a button is what creates its
 * grid.
 */
package com.melsaro.app3arabilib.views.activties.game.v1;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.views.base.A3RoundedButton;

import app.game.manager.GameLevelManager;
import app.stage.Level;
import app.events.EventBus.EventKey;
import app.events.EventBus.EventSubscriber;
import app.events.EventTarget;
import app.util.MapUtils;
import app.util.TaskRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class A3CompletionStateLevelActivity extends A3LevelsActivity {
    /**
     * Maps page index 0 to 2 to the grid shown on that page; created on the first putLevelView.
     */
    protected Map<Integer, LevelGridView> levelViews;
    protected Map<Integer, A3RoundedButton> levelButtons;
    protected ViewPager pager;
    protected androidx.viewpager.widget.PagerAdapter pagerAdapter;

    /**
     * All four level listeners post refreshLevels to the main thread through TaskRunner, so the
     * grids are updated there whatever thread publishes the event, and they return false from
     * onEvent.
     */
    protected EventSubscriber completeListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object event, EventKey eventKey, EventTarget caller) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });

            return false;
        }
    };

    protected EventSubscriber resetListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object event, EventKey eventKey, EventTarget caller) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });

            return false;
        }
    };

    protected EventSubscriber allResetListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object event, EventKey eventKey, EventTarget caller) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });

            return false;
        }
    };

    protected EventSubscriber loadListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object event, EventKey eventKey, EventTarget caller) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });

            return false;
        }
    };

    /**
     * Called by refreshLevels with each page index as the category.
     */
    protected abstract List<Level> getLevels(int category);

    /**
     * Unselected button colors; the text takes the stroke color, and highlightButton uses the
     * selected pair below the same way.
     */
    public abstract int getSolidColor();

    public abstract int getStrokeColor();

    public abstract int getSelectedStrokeColor();

    public abstract int getSelectedSolidColor();

    protected abstract A3RoundedButton createButton(final int index);

    protected abstract LevelGridView createLevelView(final int index);

    /**
     * Id of the container view in your layout xml that the pager from
     * {@link #createPager()} is added to.
     */
    protected abstract int getPagerId();

    protected abstract ViewPager createPager();

    private void resetButtonStyle(int index) {
        A3RoundedButton b = getButton(index);

        if (b != null) {
            b.setSolidColor(getSolidColor());
            b.setStrokeColor(getStrokeColor());
            b.setTextColor(getStrokeColor());
        }
    }

    /**
     * If the container id is not found or createPager returns null, pager stays null and
     * selectPage does nothing.
     */
    private void setupPager() {
        ViewGroup vg = findViewById(getPagerId());
        if (vg == null) {
            return;
        }

        pager = createPager();
        if (pager == null) {
            return;
        }
        vg.addView(pager);
        // The adapter reads grids from levelViews, so setupButtons must already have run, as
        // onCreate ensures.
        pagerAdapter = new LevelPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // A swipe only restyles the buttons, since the pager is already on the new page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                A3CompletionStateLevelActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fixed indices 0 to 2, matching the adapter's page count of 3.
     */
    private void setupButtons() {
        addButton(0, createButton(0));
        addButton(1, createButton(1));
        addButton(2, createButton(2));
    }

    private void highlightButton(int index) {
        A3RoundedButton b = getButton(index);

        if (b != null) {
            b.setSolidColor(getSelectedSolidColor());
            b.setStrokeColor(getSelectedStrokeColor());
            b.setTextColor(getSelectedStrokeColor());
        }
    }

    /**
     * Pages are the prebuilt grids from levelViews rather than newly inflated views. destroyItem
     * detaches a grid but keeps it in the map, so swiping back reattaches the same instance. The
     * object returned per page is the view itself, hence the identity check.
     */
    public class LevelPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LevelGridView levelView = getLevelView(position);
            container.addView(levelView);
            return levelView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the content view, which setupPager needs in order to find the
        // pager container.
        super.onCreate(savedInstanceState);

        setupButtons();
        setupPager();
    }

    @Override
    protected void registerLanguageListener() {
        super.registerLanguageListener();

        // These subscriptions follow the base class's language-listener hooks, so they are added
        // and removed together with it.
        AppCore.eventBus.subscribe(GameLevelManager.GameLevelEvent.LEVEL_COMPLETE, completeListener);
        AppCore.eventBus.subscribe(GameLevelManager.GameLevelEvent.LEVEL_RESET, resetListener);
        AppCore.eventBus.subscribe(GameLevelManager.GameLevelEvent.ALL_LEVELS_RESET, allResetListener);
        AppCore.eventBus.subscribe(GameLevelManager.GameLevelEvent.SAVE_GAME_LOADED, loadListener);
    }

    @Override
    protected void unregisterLanguageListener() {
        super.unregisterLanguageListener();

        AppCore.eventBus.unsubscribe(GameLevelManager.GameLevelEvent.LEVEL_COMPLETE, completeListener);
        AppCore.eventBus.unsubscribe(GameLevelManager.GameLevelEvent.LEVEL_RESET, resetListener);
        AppCore.eventBus.unsubscribe(GameLevelManager.GameLevelEvent.ALL_LEVELS_RESET, allResetListener);
        AppCore.eventBus.unsubscribe(GameLevelManager.GameLevelEvent.SAVE_GAME_LOADED, loadListener);
    }

    protected void putLevelView(int index, LevelGridView levelView) {
        if (levelViews == null) {
            levelViews = new HashMap<>();
        }

        levelViews.put(index, levelView);
    }

    /**
     * A map that is null or empty is replaced. An index already present is ignored, which drops
     * the new button and creates no grid. Otherwise the button is stored, wired to select its
     * page, and its grid is built with the same index.
     */
    protected void addButton(final int index, A3RoundedButton button) {
        if (MapUtils.isEmpty(levelButtons)) {
            levelButtons = new HashMap<>();
        }

        if (levelButtons.containsKey(index)) {
            return;
        }

        levelButtons.put(index, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyles right away; when the page actually changes, the pager's listener calls
                // onPageSelected again with the same index and the same result.
                A3CompletionStateLevelActivity.this.onPageSelected(index);
                A3CompletionStateLevelActivity.this.selectPage(index);
            }
        });

        putLevelView(index, createLevelView(index));
    }

    /**
     * Returns null when no grid map exists or the index has no entry; getButton below follows the
     * same rule.
     */
    protected LevelGridView getLevelView(int index) {
        if (MapUtils.isEmpty(levelViews)) {
            return null;
        }

        return levelViews.get(index);
    }

    protected A3RoundedButton getButton(int index) {
        if (MapUtils.isEmpty(levelButtons)) {
            return null;
        }

        return levelButtons.get(index);
    }

    protected void selectPage(int index) {
        ViewPager pager = this.pager;
        if (pager == null) {
            return;
        }

        pager.setCurrentItem(index);
    }

    /**
     * For example, index 1 resets buttons 0 and 2 to the normal colors and highlights button 1; an
     * index with no button leaves that slot untouched.
     */
    protected void onPageSelected(int index) {
        if (MapUtils.isEmpty(levelButtons)) {
            return;
        }

        for (Integer i : levelButtons.keySet()) {
            if (i == index) {
                continue;
            }
            resetButtonStyle(i);
        }

        highlightButton(index);
    }

    /**
     * Each stored grid gets a fresh list from getLevels with its own index and then redraws; for
     * example, grid 2 gets getLevels(2). Null grid entries are skipped.
     */
    protected void refreshLevels() {
        if (MapUtils.isEmpty(levelViews)) {
            return;
        }

        for (Integer k : levelViews.keySet()) {
            List<Level> levels = getLevels(k);
            LevelGridView lgv = levelViews.get(k);
            if (lgv != null) {
                lgv.setLevels(levels);
                lgv.refresh();
            }
        }
    }
}
