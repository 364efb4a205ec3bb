/*
 * Moves level progress from an encrypted legacy progress file into saved level entities, once per
 * install. migrate() first calls the subclass's prepare(), then continues only while the stored
 * migration flag is unset and the progress file exists. loadDataMap() decrypts and parses the
 * file, loadLevels() turns its "Levels" map into rows through the subclass's parseLevel(), and
 * each row becomes an entity via toEntity(). The flag is committed after a completed pass,
 * including an empty one, so later calls report success at once; load failures leave it unset so
 * the next call tries again.
 */
package d.a.a.k.migrate;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;
import com.melsaro.app3arabilib.games.v2.game.A3GameLevelProgressEntity;

import app.resources2.StringIds;
import app.prefs.BooleanPreference;
import app.crypto.StringCipher;
import d.a.a.k.sql.DataRow;
import d.a.a.k.storage.FileStorage;
import app.game.manager.GameLevelManager.LevelParseException;
import app.game.manager.GameLevelManager.ProgressFileException;
import app.util.CollectionUtils;
import app.util.Logger;
import app.util.MapUtils;
import app.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import app.callback.VoidCallback;

import java.io.File;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MigrateManager extends Component {

  /**
   * Persisted flag, default false; once true and committed, needsMigration() returns false and
   * migrate() does no work.
   */
  protected BooleanPreference migrationApplied;

  protected MigrateManager() {
    super();

    this.migrationApplied = new BooleanPreference("A3MigrateManager_PREFS_MIGRATE_1_APPLIED", false);
  }

  /**
   * Runs at the start of every migrate() call, before the flag and file checks.
   */
  protected abstract void prepare();

  /**
   * Returning null makes migrate() skip that row without saving anything.
   */
  protected abstract A3GameLevelProgressEntity toEntity(DataRow partial);

  public void migrate(final VoidCallback callback) {
    prepare();

    if(!needsMigration()) {
      if(null != callback) {
        callback.onSuccess();
      }

      return;
    }

    List<DataRow> partials;
    try {
      // Both load failures report the same localized initialization error and return without
      // setting the flag, so the migration is attempted again on the next call.
      partials = loadLevels();

    } catch (ProgressFileException e) {
      Logger.errorLog("A3MigrateManager.migrate(), A3InvalidProgressFileEncryptionException: "
          + e.getMessage());

      if(null != callback) {
        callback.onError(
            new Exception(
                AppContext.getApp().getResources()
                    .getString(StringIds.a3_initialization_failed)
            )
        );
      }

      return;
    } catch (LevelParseException e) {
      Logger.errorLog("A3MigrateManager.migrate(), A3JsonSyntaxException: " + e.getMessage());

      if(null != callback) {
        callback.onError(
            new Exception(
                AppContext.getApp().getResources()
                    .getString(StringIds.a3_initialization_failed)
            )
        );
      }

      return;
    }

    // An empty result still marks the migration as done, so it is not attempted again.
    if(CollectionUtils.isEmpty(partials)) {
      this.migrationApplied.setValue(true);
      this.migrationApplied.commit();

      if(null != callback) {
        callback.onSuccess();
      }

      return;
    }

    // Rows whose entity is null or fails to save are skipped without error; the flag is still set
    // after the loop, so those rows are not retried.
    for (DataRow partial: partials) {
      A3GameLevelProgressEntity entity = toEntity(partial);
      if(null == entity) {
        continue;
      }

      if(!entity.save()) {
        continue;
      }

      // The world manager's last fixed level only moves forward: with a stored 5, an entity of
      // order 3 leaves it at 5 and one of order 8 raises it to 8.
      int latestLevelSolved = AppContext.getCore().getGameContext().getWorldManager().getLastFixedLevelId();
      if(entity.getOrder() > latestLevelSolved) {
        AppContext.getCore().getGameContext().getWorldManager().setLastFixedLevel(entity.getOrder());
      }
    }

    this.migrationApplied.setValue(true);
    this.migrationApplied.commit();

    if(null != callback) {
      callback.onSuccess();
    }
  }

  /**
   * Returns null when the decoded map is empty, otherwise one row per entry of the "Levels" map
   * for which parseLevel() gives non-null; a missing "Levels" entry yields an empty list.
   */
  public List<DataRow> loadLevels() throws ProgressFileException, LevelParseException {
    Map<String, Object> dataMap = loadDataMap();
    if(MapUtils.isEmpty(dataMap)) {
      return null;
    }

    // parseDataMap() asks Gson for Integer keys inside the top-level values, so a JSON key "3"
    // arrives here as the int 3.
    Map<Integer, Map<String, Object>> source = (Map<Integer, Map<String, Object>>)
        dataMap.get("Levels");

    List<DataRow> levels = new ArrayList<>();

    if(!MapUtils.isEmpty(source)) {
      for (int levelOrder: source.keySet()) {
        Map<String, Object> jsonLevel = source.get(levelOrder);
        // The level's key is written into its own map as "order" before parsing, e.g. key 3 gives
        // order = 3.
        jsonLevel.put("order", levelOrder);
        DataRow level = parseLevel(jsonLevel);
        if(null != level) {
          levels.add(level);
        }
      }
    }

    return levels;
  }

  protected boolean hasProgressFile() {

    String path = AppContext.getApp().getFilePath("prog.dat");
    return new File(path).exists();
  }

  /**
   * True only when the flag is unset and the progress file is present.
   */
  protected boolean needsMigration() {
    if(this.migrationApplied.getValue()) {
      return false;
    } else {
      if (hasProgressFile()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public String getName() {
    return TAG;
  }
  /**
   * Shared by getName() and getKey(), so both report the same identifier.
   */
  private static final String TAG = "A3MigrateManager";

  @Override
  public String getKey() {
    return TAG;
  }

  /**
   * A null result drops that level from the list built by loadLevels().
   */
  protected abstract DataRow parseLevel(Map<String, Object> jsonLevel);

  /**
   * An empty string gives null; malformed JSON is rethrown as LevelParseException carrying Gson's
   * message.
   */
  public Map<String, Object> parseDataMap(String json) throws LevelParseException {
    if(StringUtils.isEmpty(json)) {
      return null;
    }

    Type type = new TypeToken<Map<String, Map<Integer, Map<String, Object>>>>(){}.getType();

    Gson gson = new Gson();

    try {

      return gson.fromJson(json, type);

    } catch (JsonSyntaxException e) {
      throw new LevelParseException(e.getMessage());
    }
  }

  protected Map<String, Object> loadDataMap()
      throws ProgressFileException, LevelParseException {

    String json = null;

    try {

      // Crypto and I/O failures become ProgressFileException; a missing file is only logged,
      // leaving json null so the method returns null.
      json = AppContext.getCore().getStringCipher()
              .readDecrypted("prog.dat", true);

    } catch (StringCipher.CryptoException e) {
      e.printStackTrace();

      throw new ProgressFileException(
          "A3MigrateManager.loadMigrateDataMap(): " + e.getMessage()
      );

    } catch (FileStorage.StorageNotFoundException e) {
      e.printStackTrace();

    } catch (FileStorage.StorageIoException e) {
      e.printStackTrace();

      throw new ProgressFileException(
          "A3MigrateManager.loadMigrateDataMap(): " + e.getMessage()
      );
    }

    if(StringUtils.isEmpty(json)) {
      return null;
    }

    try {
      return parseDataMap(json);

    } catch (LevelParseException e) {
      e.printStackTrace();

      // The parse error is rethrown with this method's prefix added to its message.
      throw new LevelParseException(
          "A3MigrateManager.loadMigrateDataMap(): " + e.getMessage()
      );
    }
  }

}
