package app.lib.base.data.sql;

/**
 * How one database file is opened: its encryption key (null for a plain file) and its version.
 */
public class DatabaseConfig {

    private final String key;
    private final int version;

    /**
     * Both values are fixed at construction; there are no setters.
     */
    public DatabaseConfig(String key, int version) {
        this.key = key;
        this.version = version;
    }
}
