package app.lib.base.data.sql;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;

import app.db.repository.Entity;
import d.a.a.k.sql.Database;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an entity's table to its database file and keeps one open connection per file. The core
 * registers it under "A3DatabaseManager".
 */
public abstract class DatabaseManager extends Component {

    /**
     * Keyed by file path; each file is opened once and the connection is kept for later calls.
     */
    private final Map<String, Database> databases = new HashMap<>();

    public static DatabaseManager getInstance() {
        return AppContext.getCore().getDatabaseManager();
    }

    /**
     * @return the configuration of a known database file, or null for an unknown one.
     */
    public abstract DatabaseConfig getDatabase(String path);

    /**
     * @return the path of the database file that holds the given table, or null.
     */
    public abstract String getResource(String key, Entity... params);

    public Database getDatabase(Class<? extends Entity> cls, Entity... options) {
        // The table name is the entity's simple class name, so renaming the class changes the
        // table looked up.
        return getDatabaseForTable(cls.getSimpleName(), options);
    }

    /**
     * Null when no known database holds the table.
     */
    public synchronized Database getDatabaseForTable(String table, Entity... options) {
        String path = getResource(table, options);
        // A path is opened only if getDatabase(path) knows it, so every path getResource returns
        // must have a config.
        if (path == null || getDatabase(path) == null) {
            return null;
        }

        Database database = databases.get(path);
        if (database == null) {
            database = Database.open(path);
            databases.put(path, database);
        }
        return database;
    }

    @Override
    public String getKey() {
        return "A3DatabaseManager";
    }

    @Override
    public String getName() {
        return "A3DatabaseManager";
    }
}
