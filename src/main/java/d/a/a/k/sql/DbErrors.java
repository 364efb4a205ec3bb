package d.a.a.k.sql;

/**
 * Exceptions of the SQL layer.
 */
public class DbErrors {

    /**
     * A checked wrapper around Android's unchecked SQLException, so callers must handle failed
     * writes.
     */
    public static class DatabaseException extends Exception {
        public DatabaseException(Throwable cause) {
            super(cause);
        }
    }
}
