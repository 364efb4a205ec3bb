package app.game.manager;

import app.events.EventBus;
import app.events.EventTarget;
import app.prefs.BooleanPreference;
import app.prefs.IntPreference;
import app.prefs.StringPreference;
import app.crypto.StringCipher.CryptoException;
import d.a.a.k.storage.FileStorage;
import d.a.a.k.storage.FileStorage.StorageIoException;
import d.a.a.k.storage.FileStorage.StorageNotFoundException;
import app.stage.Chapter;
import app.stage.Level;
import app.util.MapUtils;
import app.util.StringUtils;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;
import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * GameLevelManager Class : Handles logic of Game's Levels/Stages/Events
 *
 */
public abstract class GameLevelManager extends Component
{

    // Level Event Types
    public enum GameLevelEvent implements EventBus.EventKey
    {
        LEVEL_COMPLETE,
        LEVEL_RESET,
        ALL_LEVELS_RESET,
        SAVE_GAME_LOADED
    }


    // keys of the prefs below; the labels keep them apart from the world manager's prefs
    protected enum PrefKey
    {
        INITIAL_FIX_APPLIED("A3GameLevelManager_InitialFixApplied"),
        LAST_FIX_VERSION_NAME("A3GameLevelManager_LastFixVersionName"),
        LAST_FIXED_LEVEL_ID("A3GameLevelManager_LastFixedLevelId"),
        CURRENT_LEVEL_ID("A3GameLevelManager_CurrentLevelId"),
        CURRENT_LEVEL_PROGRESS("A3GameLevelManager_CurrentLevelProgress");

        private final String value;

        // -- constructor
        private PrefKey(String _value) { value = _value; }
    }

    // -- constructor

    /**
     * Sets the default comparator, ordering integer keys ascending
     */
    protected GameLevelManager()
    {
        // Ascending order of the Integer keys, for example 3 against 7 gives -1 and 7 against 3
        // gives 1; both nulls would throw on unboxing.
        levelOrder = new Comparator<Integer>()
        {
            @Override
            public int compare(Integer first, Integer second)
            {
                if (first > second)
                {
                    return 1;
                }
                else if (second > first)
                {
                    return -1;
                }
                return 0;
            }
        };
    }

    /**
     * Level Manager Setup
     */
    @Override
    public void onReady()
    {
        super.onReady();
    }

    /**
     * Level Manager Save, writes the levels progress
     *
     * @throws Component.ComponentException
     */
    @Override
    public void save() throws ComponentException
    {
        super.save();
        // Runs after the base save, so the progress file is written on every component save.
        saveProgress();
    }

    /**
     * returns the key of this manager
     * @return
     */
    @Override
    public String getKey() { return levelTag; }

    /**
     * returns the Level with the given id
     * @return
     */
    public Level getLevel(int _levelId)
    {
        // An unloaded or empty levels map yields null rather than throwing.
        if (MapUtils.isEmpty(levels)) { return null; }
        if (!levels.containsKey(_levelId)) { return null; }
        return levels.get(_levelId);
    }



    /**
     * restores the last Current Level saved
     * @return
     */
    public boolean restoreCurrentLevel()
    {
        // restore last current level from its prefs
        int levelId = currentLevelId.getValue();
        // A stored id of -1 or an empty progress string means there is nothing to restore;
        // resetCurrentLevel writes exactly these values.
        String progress = currentLevelProgress.getValue();


        // get the current level
        Level level = getLevel(levelId);
        // Also covers ids with no entry in levels, so a stale id from older level data is ignored.
        if (level == null) { return false; }

        // if no progress to load then no need to.
        if (StringUtils.isEmpty(progress)) { return false; }

        // convert json to map
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        Gson gson = new Gson();

        // load it as a map
        Map<String, Object> progressMap = null;

        try
        {
            // A parse failure is logged and leaves progressMap null, which the empty check below
            // turns into false.
            progressMap = gson.fromJson(progress, type);
        }
        catch (JsonSyntaxException e) { e.printStackTrace(); }

        // if no map is present then cannot load it.
        if (MapUtils.isEmpty(progressMap)) { return false; }

        // load the level from loaded progress map
        level.load(progressMap);

        // True means level state changed, and load uses this to decide whether to save.
        return true;
    }



    /**
     * updates the game progress according the provided progress map of Chapters and Event Data
     * Either used as recovery or applying new update version
     * @param progressMap
     */
    public void applyProgress(Map<String, Object> progressMap)
    {
        // Progress can only be applied once both stages and levels exist, so this must run after
        // loadLevelFile.
        if (MapUtils.isEmpty(stages)) { return; }
        if (MapUtils.isEmpty(levels)) { return; }
        if (MapUtils.isEmpty(progressMap)) { return; }

        // -- load stages progress
        Map<Integer, Map<String, Object>> progressStages = (Map<Integer, Map<String, Object>>)progressMap.get("Stages");
        // The "Stages" and "Levels" keys must match the ones written by collectSaveData.
        if (!MapUtils.isEmpty(progressStages))
        {
            for (Integer stageOrder : progressStages.keySet())
            {
                Chapter stage = stages.get(stageOrder);
                // Orders saved earlier that no longer exist in the level data are skipped instead
                // of failing.
                if (stage == null) { continue; }
                stage.load(progressStages.get(stageOrder));
            }
        }

        // -- load levels progress
        Map<Integer, Map<String, Object>> progressLevels = (Map<Integer, Map<String, Object>>)progressMap.get("Levels");
        if (!MapUtils.isEmpty(progressLevels))
        {
            for (Integer levelOrder : progressLevels.keySet())
            {
                // Keys are level orders, the same keys used by loadLevelsFromMap.
                Level level = levels.get(levelOrder);
                if (level == null) { continue; }
                level.load(progressLevels.get(levelOrder));
            }
        }
    }

    protected void resetCurrentLevel()
    {
        // -1 and "" match the reset defaults, so a later restoreCurrentLevel returns false.
        currentLevelId.setValue(-1);
        currentLevelId.commit();

        currentLevelProgress.setValue("");
        currentLevelProgress.commit();
    }

    /**
     * returns true if this manager requires version changes re-initialization/re-configuration
     * @return
     */
    protected abstract boolean shouldReinitialize();

    /**
     * true will load the levels file from assets, false will use data provided in subclass
     * @return
     */
    protected abstract boolean loadsFromFile();

    /**
     * true mean use app core security manager, otherwise use normal file manager
     * @return
     */
    protected abstract boolean usesCoreStorage();

    /**
     * returns the levels data file name
     * @return
     */
    protected String getLevelFileName() { return "lvls.dat";}

    /**
     * creates a Level from its data, can be overridden by subclasses
     * @param _levelData
     * @return
     * @throws LevelDataException
     */
    protected Level createLevel(Map<String, Object> _levelData) throws LevelDataException
    {
        // A subclass override may throw LevelDataException, which loadLevelsFromMap passes up to
        // load.
        return new Level(_levelData);
    }

    /**
     * creates a Chapter from its data, can be overridden by subclasses
     * @param _chapterData
     * @return
     */
    protected Chapter createStage(Map<String, Object> _chapterData)
    {
        return new Chapter(_chapterData);
    }

    /**
     * returns true if all Levels have been completed
     * @return
     */
    public boolean allLevelsCompleted()
    {
        // An empty set of levels counts as not completed, so this never reports a finished game
        // with no levels.
        if (MapUtils.isEmpty(levels)) { return false; }
        for (Integer key : levels.keySet())
        {
            Level level = levels.get(key);
            // With the default isLevelCompleted this returns false for any non-empty map, so
            // subclasses must override it.
            if (!isLevelCompleted(level)) { return false; }
        }
        return true;
    }

    /**
     * returns whether the given level is completed, false by default
     * @param _level
     * @return
     */
    public boolean isLevelCompleted(Level _level)
    {
        // Always false unless overridden.
        return false;
    }

    /**
     * checks if a level has finished executing by checking its "lock" flag
     * @param _level
     * @return
     */
    public boolean isLevelFinished(Level _level)
    {
        if (_level == null) { return false; }
        // Here "finished" means the level's lock flag is set.
        return _level.isLocked();
    }

    /**
     * let level manager tell the Events can handle level completion
     * @param _level
     */
    public void onLevelCompleted(Level _level)
    {
        // fire the complete event
        fireLevelEvent(_level);
    }

    /**
     * fires the proper event upon completing a level
     * @param _level
     */
    protected void fireLevelEvent(Level _level)
    {
        LevelCompleteEvent eventInfo = new LevelCompleteEvent(_level);
        // Sends LEVEL_COMPLETE for this manager.
        AppCore.eventBus.send(this, GameLevelEvent.LEVEL_COMPLETE, eventInfo);
    }

    /**
     * let level manager tell the Events can handle level reset
     * @param level
     */
    public void onLevelReset(Level level)
    {
        AppCore.eventBus.send(this, GameLevelEvent.LEVEL_RESET, new LevelCompleteEvent(level));
    }

    /**
     * returns the next level in the flow
     * @param level
     * @return
     */
    public Level getNextLevel(Level level)
    {
        if (level == null) { return null; }
        // Neighbours are found by order plus one, so a gap in orders gives null even if later
        // levels exist.
        level = getLevel(level.getOrder() + 1);
        return level;
    }

    /**
     * returns the Previous Level
     * @param level
     * @return
     */
    public Level getPreviousLevel(Level level)
    {
        if (level == null) { return null; }
        // Order minus one, so the first level or a gap returns null.
        level = getLevel(level.getOrder() - 1);
        return level;
    }

    /**
     * Loads the levels data, from file or from subclass, decrypting it when core storage is used,
     * and parses it into Levels Data
     */
    public void loadLevelFile() throws LevelFileException, LevelStorageException, EmptyLevelException, LevelParseException, LevelDataException
    {
        // Storage mode and source pick one of four paths: an encrypted file, encrypted data from
        // the subclass, a plain asset, or plain data from the subclass.
        String levelJson = null;
        if (usesCoreStorage())
        {
            // using security manager to load level file
            if (loadsFromFile())
            {
                // load from game manager levels data filename
                try
                {
                    levelJson = AppContext.getCore().getStringCipher().readDecryptedFile(getLevelFileName());
                }
                catch (CryptoException e)
                {
                    e.printStackTrace();
                    // Decryption failures become LevelStorageException, while missing or
                    // unreadable files become LevelFileException, so callers can tell the two
                    // apart.
                    throw new LevelStorageException(levelTag + ".loadLevelFile(): " + e.getMessage());
                }
                catch (StorageNotFoundException | StorageIoException e)
                {
                    e.printStackTrace();
                    throw new LevelFileException(levelTag + ".loadLevelFile(): " + e.getMessage());
                }
            }
            else
            {
                // load from subclass provided levels data
                try
                {
                    // level json comes after decryption
                    levelJson = AppContext.getCore().getStringCipher().decrypt(getLevelData());
                }
                catch (CryptoException e)
                {
                    e.printStackTrace();
                    throw new LevelStorageException(levelTag + ".loadLevelFile(): " + e.getMessage());
                }

            }
        }
        else
        {
            // using file manager normally without crypto
            if (loadsFromFile())
            {
                // load from game manager levels data filename
                try
                {
                    levelJson = FileStorage.readAsset(getLevelFileName());
                }
                catch (StorageIoException | StorageNotFoundException e)
                {
                    e.printStackTrace();
                    throw new LevelFileException(levelTag + ".loadLevelFile(): " + e.getMessage());
                }
            }
            else
            {
                // load from subclass provided levels data, no decryption needed
                levelJson = getLevelData();
            }
        }

        // check loaded json from levels file
        if (StringUtils.isEmpty(levelJson))
        {
            // An empty result from any source is an error here, unlike the progress file where
            // empty just means no save exists.
            throw new EmptyLevelException(levelTag + ".loadLevelFile(): levelJson is null or empty!");
        }

        // now parse it and load data
        try
        {
            parseLevelFile(levelJson);
        }
        catch(LevelParseException e)
        {
            e.printStackTrace();
            // Rethrown with the manager tag added to the message; the original cause is not kept.
            throw new LevelParseException(levelTag + ".loadLevelFile(): " + e.getMessage());
        }
        catch (LevelDataException e)
        {
            e.printStackTrace();
            throw new LevelDataException(levelTag + ".loadLevelFile(): " + e.getMessage());
        }
    }

    /**
     * loads the saved progress file, decrypting it when core storage is used
     */
    public void loadProgressFile() throws ProgressFileException, LevelParseException
    {
        String progressJson = null;
        if (usesCoreStorage())
        {
            // use security manager to decrypt loaded json data
            try
            {
                // "prog.dat" is the same name saveProgress writes; reading is paired with
                // encryptToFile on the same storage mode.
                progressJson = AppContext.getCore().getStringCipher().readDecrypted("prog.dat", true);
            }
            catch (CryptoException e)
            {
                e.printStackTrace();
                // Decryption and read failures are fatal; a missing file falls through as no saved
                // progress.
                throw new ProgressFileException(levelTag + ".loadProgressFile(): " + e.getMessage());
            }
            catch (StorageNotFoundException e)
            {
                e.printStackTrace();
                // A first run has no progress file, so this is treated as an empty save rather
                // than an error.
                progressJson = null;
            }
            catch (StorageIoException e)
            {
                e.printStackTrace();
                // A file that can't be read is not an empty save: the progress stays on disk.
                throw new ProgressFileException(levelTag + ".loadProgressFile(): " + e.getMessage());
            }
        }
        else
        {
            // use normal file manager to load the saved progress
            try
            {
                progressJson = FileStorage.readInternalFile("prog.dat", true);
            }
            catch (StorageNotFoundException e)
            {
                e.printStackTrace();
                progressJson = null;
            }
            catch (StorageIoException e)
            {
                e.printStackTrace();
                throw new ProgressFileException(levelTag + ".loadProgressFile(): " + e.getMessage());
            }
        }

        // check loaded progress json
        if (StringUtils.isEmpty(progressJson)) { return; }

        try
        {
            // Must follow loadLevelFile, since applyProgress does nothing until stages and levels
            // are filled.
            parseProgressFile(progressJson);
        }
        catch (LevelParseException e)
        {
            e.printStackTrace();
            throw new LevelParseException(levelTag + ".loadProgressFile(): " + e.getMessage());
        }
    }



    /**
     * returns the Chapter object currently found in the stages map
     * @param stageId
     * @return
     */
    public Chapter getStage(int stageId)
    {
        if (MapUtils.isEmpty(stages)) { return null; }
        if (!stages.containsKey(stageId)) { return null; }
        return stages.get(stageId);
    }



    /**
     * returns the current level progress data to be saved to storage
     * @return
     */
    public Map<String, Object> collectSaveData()
    {
        // get Stages/Levels data
        Map<Integer, Map<String, Object>> stagesMap = collectStages();
        Map<Integer, Map<String, Object>> levelsMap = collectLevels();

        // Keys are left out when empty, and applyProgress skips missing keys, so an empty save
        // round-trips to no changes.
        Map<String, Object> progressMap = new HashMap<String, Object>();
        // all stages saved to data key
        if (!MapUtils.isEmpty(stagesMap)) { progressMap.put("Stages", stagesMap); }
        // all levels saved to data key
        if (!MapUtils.isEmpty(levelsMap)) { progressMap.put("Levels", levelsMap); }
        return progressMap;
    }
    
    /**
     * returns a map saved all levels progress
     * @return
     */
    protected Map<Integer, Map<String, Object>> collectLevels()
    {
        if (MapUtils.isEmpty(levels)) { return new HashMap<Integer, Map<String, Object>>(); }
        Map<Integer, Map<String, Object>> levelsMap = new HashMap<Integer, Map<String, Object>>();
        for (Integer levelOrder : levels.keySet())
        {
            Level level = levels.get(levelOrder);
            // Assumes no null value in levels; loadLevelsFromMap only stores created objects.
            Map<String, Object> saveData = level.toMap();
            // check level data
            if (MapUtils.isEmpty(saveData)) { continue; }
            levelsMap.put(levelOrder, saveData);
        }
        return levelsMap;
    }

    /**
     * returns a map saved all stages progress
     * @return
     */
    protected Map<Integer, Map<String, Object>> collectStages()
    {
        if (MapUtils.isEmpty(stages)) { return new HashMap<Integer, Map<String, Object>>(); }
        Map<Integer, Map<String, Object>> chaptersMap = new HashMap<Integer, Map<String, Object>>();
        for (Integer stageOrder : stages.keySet())
        {
            Chapter stage = stages.get(stageOrder);
            Map<String, Object> saveData = stage.toMap();
            // check chapter data
            if (MapUtils.isEmpty(saveData)) { continue; }
            // when saving load map will be converted to a json string
            chaptersMap.put(stageOrder, saveData);
        }
        return chaptersMap;
    }

    /**
     * returns a serialized string of the whole level progress in this game
     * @return
     */
    public String serializeProgress()
    {
        Map<String, Object> progressMap = collectSaveData();
        // convert to text json format
        return new Gson().toJson(progressMap);
    }

    /**
     * saves the serialized progress to the progress file
     */
    public void saveProgress()
    {
        // Serialized before choosing a storage mode, so both branches write the same content.
        String progressJson = serializeProgress();

        if (usesCoreStorage())
        {
            // writes using security manager
            try
            {
                AppContext.getCore().getStringCipher().encryptToFile(progressJson, "prog.dat");
            }
            catch (StorageIoException | CryptoException e)
            {
                // Write failures are only logged, so save() and load() carry on even if progress
                // was not stored.
                e.printStackTrace();
            }
        }
        else
        {
            // writes using normal file manager
            try
            {
                FileStorage.writeInternalFile(progressJson, "prog.dat");
            }
            catch (StorageIoException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extends Component with specific key/values
     *
     * @param _map
     */
    @Override
    protected void configure(Map<String, Object> _map)
    {
        super.configure(_map);
    }

    /**
     * returns the name of this manager
     * @return
     */
    @Override
    public String getName() { return levelLabel; }

    /**
     * Component First Setup, Intialize Objects etc.
     */
    @Override
    public void reset()
    {
        super.reset();
        // reset initial level prefs
        fixApplied = new BooleanPreference(PrefKey.INITIAL_FIX_APPLIED.value, false);
        lastFixVersion = new StringPreference(PrefKey.LAST_FIX_VERSION_NAME.value, null);
        // This preference is built but never stored in a field.
        new IntPreference(PrefKey.LAST_FIXED_LEVEL_ID.value, -1);

        // current level prefs
        currentLevelId = new IntPreference(PrefKey.CURRENT_LEVEL_ID.value, -1);
        // Defaults match resetCurrentLevel's values, so a fresh install restores nothing.
        currentLevelProgress = new StringPreference(PrefKey.CURRENT_LEVEL_PROGRESS.value, "");
    }

    /**
     * Component Operations
     *
     * @throws Component.ComponentException
     */
    @Override
    public void load() throws ComponentException
    {
        // Order matters: level data first, then extras, then progress, since progress is applied
        // onto the loaded levels.
        super.load();

        // load Levels Data
        loadLevelFile();

        // reads further additional data (if any)
        loadExtras();

        // load progress data
        try
        {
            // A corrupt progress file is logged and skipped, so the game still starts from level
            // data alone.
            loadProgressFile();
        }
        catch (LevelParseException e)
        {
            e.printStackTrace();
        }

        // read current app version
        String version = AppContext.getApp().getVersion();
        // False when no version name is available; otherwise true whenever it differs from the
        // last stored one, including on first run when the stored value is null.
        boolean versionChanged = !StringUtils.isEmpty(version) && !version.equals(lastFixVersion.getValue());

        // In both branches the pending level is restored before being cleared, so its progress is
        // merged into the save and not applied twice.
        if (shouldReinitialize())
        {
            // Called on every load while shouldReinitialize is true, whether or not the version
            // changed.
            onVersionChanged(versionChanged);
            // restore the current level progress, then clear it
            restoreCurrentLevel();
            // Cleared before save so the saved state and the prefs agree.
            resetCurrentLevel();
            // try to save last progress
            save();
            fixApplied.setValue(true); fixApplied.commit();

            // remember the version just applied
            lastFixVersion.setValue(version);
            // Stored after save so a failure earlier in load retries on the next start.
            lastFixVersion.commit();
        }
        else
        {
            // restore the last current level progress
            boolean changedAfterRestore = restoreCurrentLevel();
            // save if anything was restored
            if (changedAfterRestore) { save(); }
            // clear the stored current level
            resetCurrentLevel();

        }
    }

    /**
     * can be extended by sclasses to read more config from file
     * @throws GameLevelException
     */
    protected void loadExtras() throws GameLevelException {}

    /**
     * Can be overriden by subclasses to handle version change
     * @throws GameLevelException
     */
    protected void onVersionChanged(boolean _versionChanged) throws GameLevelException {};

    /**
     * returns the raw levels data used when not loading from file
     * @return
     */
    protected abstract String getLevelData();

    /**
     * Loads levels/stages from the given map of the whole game stages/levels
     *
     * @param levelsMap
     */
    protected void loadLevelsFromMap(Map<String, Object> levelsMap) throws LevelDataException
    {
        // A null map leaves the existing stages and levels untouched; a non-null map replaces
        // both.
        if (levelsMap == null) { return; }

        // -- load Chapters
        stages = new HashMap<Integer, Chapter>();
        Map<String, Object> chaptersMap = (Map<String, Object>)levelsMap.get("Stages");
        // With no "Stages" key, stages is still reset to an empty map, which makes applyProgress a
        // no-op.
        if (chaptersMap != null)
        for (String stageKey : chaptersMap.keySet())
        {
            Map<String, Object> stageInfo = (Map<String, Object>)chaptersMap.get(stageKey);
            Chapter stage = createStage(stageInfo);
            // Keyed by the object's order, not the JSON key; duplicate orders keep the last one
            // read.
            stages.put(stage.getOrder(), stage);
        }

        // -- load levels
        levels = new HashMap<Integer, Level>();
        Map<String, Object> levelInfos = (Map<String, Object>)levelsMap.get("Levels");
        if (levelInfos != null)
        for (String levelKey : levelInfos.keySet())
        {
            Map<String, Object> levelInfo = (Map<String, Object>)levelInfos.get(levelKey);
            Level level = createLevel(levelInfo);
            // Duplicate orders overwrite, so only one level per order survives.
            levels.put(level.getOrder(), level);
        }
    }

    /**
     * parses the given text of Levels File and sets the relative data into proper fields
     * @param levelJson
     */
    public void parseLevelFile(String levelJson) throws LevelParseException, LevelDataException
    {
        // Empty input returns quietly here, but loadLevelFile has already rejected it.
        if (StringUtils.isEmpty(levelJson)) { return; }

        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        Gson gson = new Gson();

        Map<String, Object> levelMap = null;
        try
        {
            levelMap = gson.fromJson(levelJson, type);
        }
        catch (JsonSyntaxException e) { throw new LevelParseException(e.getMessage()); }

        loadLevelsFromMap(levelMap);
    }

    /**
     * parses the given json string of saved progress
     * @param progressJson
     */
    public void parseProgressFile(String progressJson) throws LevelParseException
    {
        if (StringUtils.isEmpty(progressJson)) { return; }

        // Integer inner keys let the order keys saved as strings come back as Integer map keys for
        // applyProgress.
        Type type = new TypeToken<Map<String, Map<Integer, Map<String, Object>>>>(){}.getType();
        Gson gson = new Gson();

        Map<String, Object> progressMap = null;

        try
        {
            progressMap = gson.fromJson(progressJson, type);
        }
        catch (JsonSyntaxException e) { throw new LevelParseException(e.getMessage()); }

        applyProgress(progressMap);
    }

    /**
     * Custom Component Exception for specific Components
     */
    public static class GameLevelException extends ComponentException
    {
        public GameLevelException(String message) { super(message); }
    }

    /**
     * Custom instance of Component Exception Class for specifying Level Data Issues when parsing a level file
     */
    public static class LevelDataException extends ComponentException
    {
        public LevelDataException(String message) { super(message); }
    }

    /**
     * Custom instance of Component Exception Class for specifying a Storage Exception
     */
    public static class LevelStorageException extends ComponentException
    {
        public LevelStorageException(String message) { super(message); }
    }

    /**
     * Custom instance of Component Exception Class for specifying a Loaded progress file Exception
     */
    public static class ProgressFileException extends ComponentException
    {
        public ProgressFileException(String message) { super(message); }
    }

    /**
     * Custom instance of Component Exception Class for specifying a Loaded Level file Exception
     */
    public static class LevelFileException extends ComponentException
    {
        public LevelFileException(String message) { super(message); }
    }

    /**
     * Custom instance of Component Exception Class for an empty level file
     */
    public static class EmptyLevelException extends ComponentException
    {
        public EmptyLevelException(String message) { super(message); }
    }

    /**
     * Custom instance of Component Exception Class for Level Parse Issues when parsing a level file
     */
    public static class LevelParseException extends ComponentException
    {
        public LevelParseException(String message) { super(message); }
    }

    /**
     * Level exception for a level that was not found
     */
    public static class LevelNotFoundException extends GameLevelException
    {
        public LevelNotFoundException(String message) { super(message); }
    }

    /**
     * Level exception for a level that could not be saved
     */
    public static class LevelSaveException extends GameLevelException
    {
        public LevelSaveException(String message) { super(message); }
    }

    /**
     * Event data sent when a level is completed
     */
    public class LevelCompleteEvent extends EventTarget
    {
        /**
         * The level is not stored, so listeners learn only that an event happened.
         */
        public LevelCompleteEvent(Level _level) {}
    }

    // -- fields

    public static String levelTag = "A3GameLevelManager";
    public static String levelLabel = "A3GameLevelManager";

    // holds all levels data with order ids as keys
    protected Map<Integer, Chapter> stages;
    /**
     * Keyed by getOrder(); next and previous lookups rely on these being consecutive integers.
     */
    protected Map<Integer, Level> levels;

    protected BooleanPreference fixApplied;
    protected StringPreference lastFixVersion;
    protected IntPreference currentLevelId;
    protected StringPreference currentLevelProgress;


    // comparator ordering level ids
    protected Comparator<Integer> levelOrder;
}
