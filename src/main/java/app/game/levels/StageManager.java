/*
 * A singleton world manager for a game whose levels all sit in the first stage. It binds the
 * library's generic entity types to the concrete GameLevel and GameStage classes. completeLevel
 * stores 1 and markLevelComplete stores -1 as earned points, and both create an unlocked progress
 * row for the following level. Availability and getFirstUnfinishedLevel treat any nonzero points
 * as done. applyFixes clears model caches and rebuilds the stage list from the first stage before
 * the base fix runs. needsFix requests a fix when the app version changes or the initial fix is
 * not yet applied.
 */
package app.game.levels;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameLevelProgressEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameStageEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameStageProgressEntity;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.core.ModelLookup;
import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.games.v2.entities.GameLevelProgress;
import com.melsaro.games.v2.entities.GameStage;
import com.melsaro.games.v2.entities.GameStageProgress;

import d.a.a.k.sql.DataRow;
import app.db.repository.Entity;
import app.game.world.GameWorldManager;
import app.util.CollectionUtils;
import app.util.Logger;
import app.util.MapUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StageManager extends GameWorldManager {

	private static StageManager instance = new StageManager();

	private StageManager() {
	}

	public static StageManager getInstance() {
		return instance;
	}

	@Override
	public void onFixStateChanged(boolean enabled) {
		// Returns null when there is no first stage, so the emptiness check covers both cases.
		List<A3GameLevelEntity> levels = getLevels();
		if (CollectionUtils.isEmpty(levels))
			return;

		for (A3GameLevelEntity _level : levels) {
			GameLevel level = (GameLevel) _level;
			if (level == null) {
				// The null level is named by its place in the list; any null stops the whole loop.
				Logger.errorLog("level with order [%d] is null!", levels.indexOf(_level) + 1);
				return;
			}

			// Enabled fixes mark every level fixed; disabled ones mark none.
			if (enabled && level.isInitialValuesFixed()) {
				level.setInitialValuesFixed(true);
			} else {
				level.setInitialValuesFixed(enabled);
			}
		}
	}

	@Override
	public boolean applyFixes(boolean enabled) throws FixException {
		ModelLookup lookup = ModelLookup.getInstance();
		lookup.clearCaches();

		// getInstance() is this singleton, so this is its own first stage; without one there is
		// nothing to fix and FixException is thrown.
		GameStage stage = (GameStage) getInstance().getFirstStage();
		if (stage == null)
			throw new FixException();
		stage.getProgress();
		List<A3GameLevelEntity> levels = stage.levels();
		// The stage list is replaced with just the first stage, and the cached level list is
		// cleared before ensureLevelList runs.
		stages = new ArrayList<>();
		stages.add(stage);
		this.levels = null;
		ensureLevelList();

		for (A3GameLevelEntity _level : levels) {
			// Progress is requested for every level of the stage before the base class applies its
			// fixes.
			_level.getProgress(true);
		}

		return super.applyFixes(enabled);
	}

	@Override
	protected <T extends A3GameLevelProgressEntity> Class<T> getLevelProgressClass() {
		// The cast through the raw Class type lets one concrete class satisfy the generic return
		// type; it is unchecked.
		return (Class<T>) (Class) GameLevelProgress.class;
	}

	@Override
	protected <T extends A3GameLevelEntity> Class<T> getLevelClass() {
		return (Class<T>) (Class) GameLevel.class;
	}

	@Override
	protected <T extends A3GameStageProgressEntity> Class<T> getStageProgressClass() {
		return (Class<T>) (Class) GameStageProgress.class;
	}

	@Override
	protected <T extends A3GameStageEntity> Class<T> getStageClass() {
		return (Class<T>) (Class) GameStage.class;
	}

	@Override
	public boolean isLevelAvailable(A3GameLevelEntity level) {
		// Example: an unlocked level with -1 (answered wrong) or 1 (answered right) is available,
		// while 0 means not yet answered.
		return level != null && !level.isLocked() && level.getEarnedPoints() != 0;
	}

	@Override
	public void completeLevel(A3GameLevelEntity level) {
		// 1 marks a correct answer, as -1 does a wrong one in markLevelComplete; both are nonzero,
		// so either unlocks the way forward.
		level.setEarnedPoints(1);
		level.save();
		A3GameLevelEntity next = getNextLevel(level);
		if (next != null) {
			// The next level gets an unlocked progress row with 0 points, so it becomes the first
			// unfinished level.
			createProgress(next);
			next.save();
		}
		level.save();
		super.completeLevel(level);
	}

	@Override
	public void markLevelComplete(A3GameLevelEntity level) {
		level.setEarnedPoints(-1);
		level.save();
		A3GameLevelEntity next = getNextLevel(level);
		if (next != null) {
			createProgress(next);
			next.save();
		}
		super.markLevelComplete(level);
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	public List<A3GameLevelEntity> getLevels() {
		A3GameStageEntity firstStage = getFirstStage();
		if (firstStage == null)
			return null;

		return firstStage.levels();
	}

	@Override
	protected boolean needsFix() {
		String version = AppContext.getApp().getVersion();
		// An empty version string never counts as a version change.
		boolean versionsDiffer = !StringUtils.isEmpty(version) && !version.equals(lastFixVersion.getValue());
		return versionsDiffer || !initialFixApplied.getValue();
	}

	/**
	 * Walks the levels in list order and returns the first one that is locked or has 0 points.
	 * Example: points 1, -1, 0, 0 give the third level. Returns null when the list is empty or
	 * every level has a result.
	 */
	public A3GameLevelEntity getFirstUnfinishedLevel() {
		List<A3GameLevelEntity> levels = getLevels();
		if (CollectionUtils.isEmpty(levels))
			return null;

		for (A3GameLevelEntity level : levels) {
			if (!isLevelAvailable(level))
				return level;
		}

		return null;
	}

	public void createProgress(A3GameLevelEntity level) {

		if (level == null)
			return;

		// Default progress: the level's id and order, unlocked, 0 points.
		Entity progress = level.getOrCreateProgress(
				new DataRow(MapUtils.mapOfNonNull(
						"id", level.getId(),
						"levelOrder", level.getOrder(),
						"locked", false, "earnedPoints", 0)
				)
		);
		// Without a progress entity the failure is only logged and nothing is saved.
		if (progress == null) {
			Logger.error("Can't create progress entity for level");
			return;
		}
		progress.save();

	}
}
