/*
 * A singleton quiz level manager. It builds QuizLevel objects from map data, reads levels from the
 * "lvls.dat" asset, and keeps progress encrypted in "prog.dat". On a version change,
 * onVersionChanged checks that level orders run 0, 1, 2 and so on. It then reopens the leading run
 * of answered levels plus the first unanswered one, and locks and zeroes the rest. After a level
 * is completed or reset, the next level is unlocked and progress is saved. A SAVE_GAME_LOADED
 * event is then sent before the base handler runs.
 */
package app.game.quiz;

import app.crypto.StringCipher.CryptoException;
import app.events.EventTarget;
import app.stage.Chapter;
import app.stage.Level;
import app.util.MapUtils;
import app.util.StringUtils;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.storage.StorageException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import d.a.a.k.storage.FileStorage;
import d.a.a.k.storage.FileStorage.StorageIoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameLevelManager extends app.game.manager.GameLevelManager {

	// The constructor is private, so this is the only instance.
	private static GameLevelManager instance = new GameLevelManager(); // auto initialize singleton

	private GameLevelManager() {
	}

	public static GameLevelManager getInstance() {
		return instance;
	}

	/**
	 * Any nonzero value counts, so a level answered wrong (-1) has points just like one answered
	 * right (1).
	 */
	private boolean hasEarnedPoints(QuizLevel level) {
		boolean result = false;
		if (level == null)
			return result;

		result = level.getEarnedPoints() != 0;
		return result;
	}

	/**
	 * With no previous level, the result is "not locked", so the first level always opens.
	 */
	private boolean isPreviousLocked(QuizLevel level) {
		boolean result = false;
		if (level == null)
			return result;

		QuizLevel previous = (QuizLevel) getPreviousLevel(level);
		if (previous != null)
			result = previous.getEarnedPoints() == 0;

		return result;
	}

	/**
	 * A missing previous level counts as unlocked.
	 */
	private boolean isPreviousUnlocked(QuizLevel level) {
		boolean result = false;
		if (level == null)
			return result;

		QuizLevel previous = (QuizLevel) getPreviousLevel(level);
		if (previous != null)
			result = previous.getEarnedPoints() != 0;
		else
			result = true;

		return result;
	}

	@Override
	protected void loadExtras() throws GameLevelException {
		super.loadExtras();
	}

	@Override
	protected Level createLevel(Map<String, Object> data) {
		return new QuizLevel(data);
	}

	@Override
	protected void onVersionChanged(boolean loaded) throws GameLevelException {
		if (levels == null)
			throw new GameLevelException(levelTag + ".fixLevels(): mLevels is null!");

		// Only used from the second entry on, because the first entry is checked against 0
		// directly.
		int prevLevelOrder = -1;

		// The map keys are level orders, so sorting them gives the walk order for both passes.
		List<Integer> orderList = new ArrayList<>(levels.keySet());
		Collections.sort(orderList, levelOrder);

		boolean valid = true;
		for (int i = 0; i < orderList.size(); i++) {
			int level = orderList.get(i);
			if (i == 0) {
				if (orderList.get(0) != 0) // first level must have order 0
					valid = false;
			} else if (level != prevLevelOrder + 1) // check if current level is previous + 1
				valid = false;
			prevLevelOrder = level;
		}

		if (!valid)
			throw new LevelSaveException(levelTag + ".fixLevels(): invalid levels order!");

		boolean first = true;
		for (Integer levelOrdinal : orderList) {
			QuizLevel level = (QuizLevel) levels.get(levelOrdinal);
			if (level == null)
				throw new LevelNotFoundException(levelTag
						+ String.format(".fixLevels(): level with order [%d] is null!", levelOrdinal));

			// Example: points 1, -1, 0, 1 leave the first three unlocked and lock the fourth,
			// resetting its 1 to 0.
			if (first) {
				isPreviousUnlocked(level);
				boolean earnedPoints = hasEarnedPoints(level);
				boolean locked = isPreviousLocked(level);

				if (!locked) // IF PREVIOUS IS NOT LOCKED SO CURRENT ONE IS UNLOCKED
				{
					level.setLocked(false);
					if (earnedPoints) {
						level.setEarnedPoints(level.getEarnedPoints());
					} else {
						level.setEarnedPoints(0);
						// The first unanswered level is the last one opened; every later level
						// takes the else branch below.
						first = false;
					}
				} else // PREVIOUS IS LOCKED SO CURRENT IS ALSO LOCKED
				{
					level.setLocked(true);
					level.setEarnedPoints(0);
				}
			} else {
				level.setLocked(true);
				level.setEarnedPoints(0);
			}
		}
	}

	@Override
	public boolean isLevelCompleted(Level level) {
		return level != null && !level.isLocked() && level.getEarnedPoints() != 0;
	}

	@Override
	public void onLevelCompleted(Level level) {
		// Any points the next level already held are reset to 0 when it is unlocked.
		QuizLevel next = (QuizLevel) getNextLevel(level);
		if (next != null) {
			next.setLocked(false);
			next.setEarnedPoints(0);
		}

		// A save failure is only printed, so the event and the base handler still run.
		try {
			saveLevels();
		} catch (StorageException e) {
			e.printStackTrace();
		}

		notifyLevelsChanged();
		super.onLevelCompleted(level);
	}

	@Override
	public void onLevelReset(Level level) {
		// A wrong answer opens the next level the same way a correct one does.
		QuizLevel next = (QuizLevel) getNextLevel(level);
		if (next != null) {
			next.setLocked(false);
			next.setEarnedPoints(0);
		}

		try {
			saveLevels();
		} catch (StorageException e) {
			e.printStackTrace();
		}

		notifyLevelsChanged();
		super.onLevelReset(level);
	}

	@Override
	protected void loadLevelsFromMap(Map<String, Object> levelsData) throws LevelDataException {
		// An empty map is only logged to Crashlytics and is still handed to the base loader.
		if (MapUtils.isEmpty(levelsData))
			FirebaseCrashlytics.getInstance().log("AppGameLevelManager.parseLevels: data map is null or empty");
		super.loadLevelsFromMap(levelsData);
	}

	@Override
	protected boolean shouldReinitialize() {
		String version = AppContext.getApp().getVersion();
		// An empty version string never counts as a version change.
		boolean versionsDiffer = !StringUtils.isEmpty(version) && !version.equals(lastFixVersion.getValue());

		return versionsDiffer || !fixApplied.getValue();
	}

	public Level getFirstAvailableLevel() {
		// Returns null when stage 0 or the level map is missing. Otherwise it returns the first
		// level, in order, that is locked or has 0 points, or null if none is.
		if (getCurrentLevel() == null)
			return null;

		if (MapUtils.isEmpty(levels))
			return null;

		List<Integer> orderList = new ArrayList<>(levels.keySet());
		Collections.sort(orderList, levelOrder);

		for (int levelOrdinal : orderList) {
			Level level = levels.get(levelOrdinal);
			if (!isLevelCompleted(level))
				return level;
		}

		return null;
	}

	public Chapter getCurrentLevel() {
		return getStage(0);
	}


	/**
	 * Writes the levels progress; unlike saveProgress, a failure reaches the caller.
	 */
	private void saveLevels() throws StorageException {
		try {
			// Both file and cipher errors surface as StorageException, carrying only their
			// message.
			AppContext.getCore().getStringCipher().encryptToFile(serializeProgress(), "prog.dat");
		} catch (StorageIoException | CryptoException e) {
			throw new StorageException(e.getMessage());
		}
	}

	/**
	 * The saved game changed, so the level screens reload it.
	 */
	private void notifyLevelsChanged() {
		AppCore.eventBus.send(this, GameLevelEvent.SAVE_GAME_LOADED, new EventTarget());
	}

	/**
	 * The levels as the core storage keeps them: the encrypted text of the levels file; null when
	 * it cannot be read.
	 */
	@Override
	protected String getLevelData() {
		try {
			return FileStorage.readAsset("lvls.dat");
		} catch (StorageIoException | FileStorage.StorageNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean usesCoreStorage() {
		return true;
	}

	@Override
	protected String getLevelFileName() {
		return "";
	}

	/**
	 * The data comes from getLevelData, as the file name is empty.
	 */
	@Override
	protected boolean loadsFromFile() {
		return false;
	}


}
