/*
 * Shows game levels in three categories, each on its own page of a ViewPager, with a row of
 * rounded buttons acting as tabs. On creation it asks the subclass for three buttons. Each added
 * button also creates and stores the levels view for its index, and the pager adapter serves those
 * stored views as pages. Tapping a button or swiping restyles the buttons so only the current one
 * looks selected. Level events from AppCore.eventBus trigger refreshLevels, which reloads each
 * stored view's list from getLevels.
 */
package com.melsaro.app3arabilib.views.activties.game.v2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.app3arabilib.views.base.A3RoundedButton;

import app.game.manager.GameLevelManager.GameLevelEvent;
import app.events.EventTarget;
import app.events.EventBus.EventKey;
import app.events.EventBus.EventSubscriber;
import app.util.MapUtils;
import app.util.TaskRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class A3CompletionStateLevelActivity extends A3LevelsActivity {
    /**
     * Buttons keyed by category index, filled by addButton; the map is created on first use.
     */
    protected Map<Integer, A3RoundedButton> buttons;
    protected ViewPager pager;
    protected PagerAdapter pagerAdapter;
    /**
     * Levels views keyed by the same category index as the buttons; pages are read from here
     * rather than built by the adapter.
     */
    protected Map<Integer, BaseLevelsView> levelsViews;

    public abstract int getUnselectedSolidColor();

    public abstract int getSelectedSolidColor();

    public abstract int getSelectedStrokeColor();

    public abstract int getUnselectedStrokeColor();

    protected abstract A3RoundedButton createButton(final int index);

    protected abstract int getPagerResId();

    protected abstract ViewPager createPager();

    protected abstract List<A3GameLevelEntity> getLevels(int category);

    protected abstract BaseLevelsView createLevelsView(int category);

    private void styleSelectedButton(int index) {
        A3RoundedButton mostPlayedButton = getButton(index);
        if (mostPlayedButton != null) {
            mostPlayedButton.setSolidColor(getSelectedSolidColor());
            mostPlayedButton.setStrokeColor(getSelectedStrokeColor());
            // The text takes the stroke colour, so text and border always match; the unselected
            // style below does the same.
            mostPlayedButton.setTextColor(getSelectedStrokeColor());
        }
    }

    private void styleUnselectedButton(int index) {
        A3RoundedButton mostPlayedButton = getButton(index);
        if (mostPlayedButton != null) {
            mostPlayedButton.setSolidColor(getUnselectedSolidColor());
            mostPlayedButton.setStrokeColor(getUnselectedStrokeColor());
            mostPlayedButton.setTextColor(getUnselectedStrokeColor());
        }
    }

    /**
     * Indices 0, 1 and 2 match the pager's three pages, and each addButton call also builds that
     * category's levels view.
     */
    private void setupButtons() {
        addButton(0, createButton(0));
        addButton(1, createButton(1));
        addButton(2, createButton(2));
    }

    public class LevelsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at three pages, one per button added in setupButtons.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, because instantiateItem returns the view it
            // added.
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same stored view object is added again each time the pager instantiates this
            // position; destroyItem only detaches it.
            BaseLevelsView levelsView = getLevelsView(position);
            container.addView(levelsView);
            return levelsView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Needs the content view already set, since it looks up the container by getPagerResId. If the
     * container or the created pager is null it returns quietly, and selectPage then does nothing.
     */
    private void setupPager() {
        ViewGroup pagerContainer = findViewById(getPagerResId());
        if (pagerContainer == null) {
            return;
        }
        pager = createPager();
        if (pager == null) {
            return;
        }
        pagerContainer.addView(pager);
        final LevelsPagerAdapter adapter = new LevelsPagerAdapter();
        pagerAdapter = adapter;
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the buttons through the same activity method that a button click
                // uses.
                A3CompletionStateLevelActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates the map on first use; a second view for the same category replaces the first.
     */
    protected void putLevelsView(int cat, BaseLevelsView view) {
        if (levelsViews == null) {
            levelsViews = new HashMap<>();
        }
        levelsViews.put(cat, view);
    }

    protected void addButton(final int index, A3RoundedButton button) {
        // A null or empty map is replaced with a new one, which loses nothing because an empty map
        // holds no buttons.
        if (MapUtils.isEmpty(buttons)) {
            buttons = new HashMap<>();
        }
        // A repeated index keeps the first button: the new one gets no click listener, and no
        // levels view is created for it.
        if (buttons.containsKey(index)) {
            return;
        }
        buttons.put(index, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styling here, before the page change, means the buttons still update when pager
                // is null.
                onPageSelected(index);
                selectPage(index);
            }
        });
        putLevelsView(index, createLevelsView(index));
    }

    /**
     * Returns null when no views were added or the category has none.
     */
    protected BaseLevelsView getLevelsView(int cat) {
        if (MapUtils.isEmpty(levelsViews)) {
            return null;
        }
        return levelsViews.get(cat);
    }

    protected A3RoundedButton getButton(int cat) {
        if (MapUtils.isEmpty(buttons)) {
            return null;
        }
        return buttons.get(cat);
    }

    protected void selectPage(int cat) {
        if (pager == null) {
            return;
        }
        pager.setCurrentItem(cat);
    }

    /**
     * Example: with buttons 0, 1 and 2 and position 1, buttons 0 and 2 get unselected colours,
     * then button 1 gets selected ones. A position with no button leaves every button unselected,
     * because styleSelectedButton skips a null button.
     */
    protected void onPageSelected(int position) {
        if (MapUtils.isEmpty(buttons)) {
            return;
        }
        for (Integer pos : buttons.keySet()) {
            if (pos != position) {
                styleUnselectedButton(pos);
            }
        }
        styleSelectedButton(position);
    }

    /**
     * Only categories with a stored view are reloaded. Each one gets a fresh list from getLevels
     * before refresh redraws it and its empty state.
     */
    protected void refreshLevels() {
        if (MapUtils.isEmpty(levelsViews)) {
            return;
        }
        for (Integer cat : levelsViews.keySet()) {
            List<A3GameLevelEntity> entities = getLevels(cat);
            BaseLevelsView levelsView = levelsViews.get(cat);
            if (levelsView != null) {
                levelsView.setLevels(entities);
                levelsView.refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A3LevelsActivity.onCreate sets the content view, and setupPager needs it for
        // findViewById.
        super.onCreate(savedInstanceState);
        // Buttons must come first: addButton fills levelsViews, which the pager adapter reads when
        // it instantiates pages.
        setupButtons();
        setupPager();
    }

    /**
     * Each of the four listeners passes refreshLevels to TaskRunner.runOnMainThread instead of
     * touching views inside the event callback.
     */
    protected EventSubscriber levelCompleteListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });
            return false;
        }
    };

    protected EventSubscriber levelResetListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });
            return false;
        }
    };

    protected EventSubscriber allLevelsResetListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });
            return false;
        }
    };


    protected EventSubscriber saveGameLoadedListener = new EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLevels();
                }
            });
            return false;
        }
    };

    @Override
    protected void unregisterLanguageListener() {
        super.unregisterLanguageListener();
        // Removes the same listener instances that registerLanguageListener subscribes, so the two
        // methods must be kept in step when a listener is added.
        AppCore.eventBus.unsubscribe(GameLevelEvent.LEVEL_COMPLETE, levelCompleteListener);
        AppCore.eventBus.unsubscribe(GameLevelEvent.LEVEL_RESET, levelResetListener);
        AppCore.eventBus.unsubscribe(GameLevelEvent.ALL_LEVELS_RESET, allLevelsResetListener);
        AppCore.eventBus.unsubscribe(GameLevelEvent.SAVE_GAME_LOADED, saveGameLoadedListener);
    }

    @Override
    protected void registerLanguageListener() {
        super.registerLanguageListener();
        AppCore.eventBus.subscribe(GameLevelEvent.LEVEL_COMPLETE, levelCompleteListener);
        AppCore.eventBus.subscribe(GameLevelEvent.LEVEL_RESET, levelResetListener);
        AppCore.eventBus.subscribe(GameLevelEvent.ALL_LEVELS_RESET, allLevelsResetListener);
        AppCore.eventBus.subscribe(GameLevelEvent.SAVE_GAME_LOADED, saveGameLoadedListener);
    }

}
