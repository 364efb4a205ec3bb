/*
 * Abstract base component that serves a game's stages, levels and their progress records, and
 * records when data fixes were last run. Each lookup reads an in-memory stage list when a subclass
 * enables caching and has filled stages; otherwise it queries RecordRepository using entity
 * classes the subclass supplies. reset creates the three fix preferences and must run before
 * applyFixes or the fixed-level accessors. applyFixes calls the subclass hook when a fix is
 * needed, stores the version name, and then always runs afterFixes. Completing a level is reported
 * as a LEVEL_COMPLETE event on the bus.
 */
package app.game.world;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;
import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameLevelProgressEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameStageEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameStageProgressEntity;

import d.a.a.k.sql.SortOrder;
import app.game.manager.GameLevelManager;
import app.db.repository.RecordRepository;
import app.events.EventTarget;
import app.prefs.BooleanPreference;
import app.prefs.IntPreference;
import app.prefs.StringPreference;
import app.util.CollectionUtils;
import app.util.ListUtils;
import app.util.Logger;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class GameWorldManager extends Component {

    public static String TAG = "A3GameWorldManager";
    public static String NAME = "A3GameWorldManager";

    /**
     * Created anew by each reset and null before the first one.
     */
    protected BooleanPreference initialFixApplied;
    protected StringPreference lastFixVersion;
    protected IntPreference lastFixedLevel;

    /**
     * Filled only by subclasses. A non-empty stage list, together with isCacheEnabled, switches
     * lookups to memory, and levels is a flat list built lazily from it.
     */
    protected List<A3GameStageEntity> stages;
    protected List<A3GameLevelEntity> levels;

    /**
     * Repository sort used by the list queries: ascending on the levelOrder column.
     */
    protected SortOrder levelOrder = new SortOrder() {
        @Override
        public Direction getDirection() {
            return Direction.ASCENDING;
        }

        @Override
        public String value() {
            return "levelOrder";
        }
    };

    @Override
    public String getKey() {
        return TAG;
    }

    public boolean applyFixes(boolean fixOldProgress) throws FixException {
        String versionName = AppContext.getApp().getVersion();
        // True only when the version name is non-empty and differs from the stored one, for
        // example stored 1.0 and current 1.1. An empty name never counts as a change.
        boolean isVersionChanged = !StringUtils.isEmpty(versionName) &&
            !versionName.equals(lastFixVersion.getValue());
        boolean isDifferentVersion = isVersionChanged;
        if (needsFix() || fixOldProgress) {
            // When needsFix alone triggers the fix, fixOldProgress is false and the hook always
            // receives true. When fixOldProgress is set, the hook receives whether the version
            // changed.
            onFixStateChanged(isDifferentVersion || !fixOldProgress);

            initialFixApplied.setValue(true);
            initialFixApplied.commit();

            // The current version name is stored and committed even when it is empty.
            lastFixVersion.setValue(versionName);
            lastFixVersion.commit();
        }
        // Runs whether or not a fix was applied. The method leaves without returning true only
        // through an exception from afterFixes.
        afterFixes();
        return true;
    }

    /**
     * Built once from the stages in list order, so while levels stays non-empty, later changes to
     * stages are not reflected. Callers check that stages is non-empty first.
     */
    protected void ensureLevelList() {
        if (CollectionUtils.isEmpty(levels)) {
            levels = new ArrayList<A3GameLevelEntity>();
            for (A3GameStageEntity stage :
                stages) {
                levels.addAll(stage.levels());
            }
        }
    }

    public A3GameLevelEntity getFirstLevelOfStage(final A3GameStageEntity stage) {
        if (isCacheEnabled() && !CollectionUtils.isEmpty(stages)) {
            List<A3GameLevelEntity> levels = getLevelsOfStage(stage);
            if (CollectionUtils.isEmpty(levels)) return null;
            return ListUtils.firstOrNull(levels);
        } else {
            // The uncached path looks up the level record with id 1, whatever stage was passed.
            return RecordRepository.getInstance()
                .findById(getLevelClass(), 1);
        }
    }

    public A3GameStageEntity getFirstStage() {
        if (isCacheEnabled() && !CollectionUtils.isEmpty(stages)) {
            return ListUtils.firstOrNull(stages);
        } else {
            return RecordRepository.getInstance()
                .findById(getStageClass(), 1);
        }
    }


    /**
     * Returns -1 until setLastFixedLevel stores a value.
     */
    public int getLastFixedLevelId() {
        return lastFixedLevel.getValue();
    }

    /**
     * The base version reports every level as unavailable, so areAllLevelsCompleted returns false
     * unless a subclass overrides this.
     */
    public boolean isLevelAvailable(A3GameLevelEntity level) {
        return false;
    }

    public boolean areAllLevelsCompleted() {
        List<A3GameLevelEntity> levels = getLevels();
        // An empty or missing level list counts as not completed.
        if (CollectionUtils.isEmpty(levels)) return false;
        for (A3GameLevelEntity level : levels) {
            if (!isLevelAvailable(level)) return false;
        }
        return true;
    }

    public boolean isLevelLocked(A3GameLevelEntity level) {
        return level != null && level.isLocked();
    }

    public A3GameLevelEntity getLevelByOrder(int levelOrder) {
        if (isCacheEnabled() && !CollectionUtils.isEmpty(stages)) {
            ensureLevelList();
            for (A3GameLevelEntity level : levels) {
                if (level.getOrder() == levelOrder) {
                    return level;
                }
            }
            return null;
        } else {
            // The order is passed as the record id, so this path finds a level only where the two
            // match.
            return RecordRepository.getInstance().findById(getLevelClass(), levelOrder);
        }
    }

    public void completeLevel(A3GameLevelEntity level) {
        postLevelComplete(level);
    }

    public void markLevelComplete(A3GameLevelEntity level) {
        postLevelComplete(level);
    }

    public A3GameLevelProgressEntity getLevelProgress(int levelOrder) {
        return RecordRepository.getInstance().findById(getLevelProgressClass(), levelOrder);
    }

    public List<A3GameLevelEntity> getLevels() {
        if (isCacheEnabled() && !CollectionUtils.isEmpty(stages)) {
            ensureLevelList();
            // Returns the cached list itself, so changes made by the caller alter the cache.
            return levels;
        } else {
            return RecordRepository.getInstance().findAll(getLevelClass(), levelOrder);
        }
    }

    public List<A3GameLevelEntity> getLevelsOfStage(final A3GameStageEntity stage) {
        if (isCacheEnabled() && !CollectionUtils.isEmpty(stages)) {
            // The cached path reads the stage's own cached levels and does no null check on stage.
            return stage.cachedLevels();
        } else {
            if (stage == null) {
                Logger.error("Can't get game levels, passed parameter [stage] is null!");
                return null;
            }
            return RecordRepository.getInstance()
                .findWhereEqual(getLevelClass(), "stageOrder", stage.getOrder(), levelOrder);
        }
    }

    public A3GameLevelEntity getNextLevel(A3GameLevelEntity level) {
        if (level == null) {
            Logger.error("Can't get game level, passed parameter [level] is null!");
            return null;
        }
        // Example: a level with order 5 yields the level with order 6, or null on the cached path
        // after the last level.
        return getLevelByOrder(level.getOrder() + 1);
    }

    protected void postLevelComplete(A3GameLevelEntity level) {
        // Both completeLevel and markLevelComplete end here.
        AppCore.eventBus.send(this, GameLevelManager.GameLevelEvent.LEVEL_COMPLETE, new LevelCompleteEvent(level));
    }

    public void setLastFixedLevel(int levelOrder) {
        // Committed right away, like the other fix preferences.
        lastFixedLevel.setValue(levelOrder);
        lastFixedLevel.commit();
    }

    public A3GameStageProgressEntity getStageProgress(int stageOrder) {
        return RecordRepository.getInstance().findById(getStageProgressClass(), stageOrder);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void reset() {
        super.reset();
        // Preference keys come from each constant's name(), such as INITIAL_FIX_APPLIED, and the
        // defaults are false, null and -1.
        initialFixApplied = new BooleanPreference(PrefKey.INITIAL_FIX_APPLIED.name(), false);
        lastFixVersion = new StringPreference(PrefKey.LAST_FIX_VERSION_NAME.name(), null);
        lastFixedLevel = new IntPreference(PrefKey.LAST_FIXED_LEVEL_ID.name(), -1);
    }

    @Override
    public void load() throws ComponentException {
        super.load();
    }

    /**
     * The class literals returned by these hooks select which records the repository queries.
     */
    protected abstract <T extends A3GameLevelProgressEntity> Class<T> getLevelProgressClass();

    protected abstract <T extends A3GameLevelEntity> Class<T> getLevelClass();

    protected abstract <T extends A3GameStageProgressEntity> Class<T> getStageProgressClass();

    protected abstract <T extends A3GameStageEntity> Class<T> getStageClass();

    protected abstract boolean needsFix();

    protected void afterFixes() throws FixException {
    }

    /**
     * Caching is off by default, so every lookup goes to the repository unless a subclass
     * overrides this.
     */
    protected boolean isCacheEnabled() {
        return false;
    }

    /**
     * Hook for subclasses, called from applyFixes before the fix preferences are updated.
     */
    public void onFixStateChanged(boolean isApkChanged) {
    }

    public class LevelCompleteEvent extends EventTarget {
        public LevelCompleteEvent(A3GameLevelEntity lastLevel) {
        }
    }


    protected enum PrefKey {
        INITIAL_FIX_APPLIED("A3GameLevelManager_InitialFixApplied"),
        LAST_FIX_VERSION_NAME("A3GameLevelManager_LastFixVersionName"),
        LAST_FIXED_LEVEL_ID("A3GameLevelManager_LastFixedLevelId");

        PrefKey(String value) {
        }
    }

    /**
     * These are inner classes, so each instance needs an enclosing manager.
     */
    public class FixException extends GameException {
    }

    public class GameException extends Exception {
    }
}
