package d.a.a.k.sql;

/**
 * Attaches other database files to a connection, so one query can join tables across them.
 */
public interface DatabaseWriter {

    /**
     * The alias is the schema name that qualifies the attached file's tables in queries.
     */
    void attachDatabase(String path, String alias);

    void detachDatabase(String alias);
}
