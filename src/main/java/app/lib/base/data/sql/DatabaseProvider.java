package app.lib.base.data.sql;

/**
 * Base of the app's database provider, which names its database files.
 */
public abstract class DatabaseProvider extends DatabaseManager {
}
