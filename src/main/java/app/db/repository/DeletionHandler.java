package app.db.repository;

/**
 * Runs before an entity's row is deleted; no table needs cleaning up by default.
 */
public class DeletionHandler {

    /**
     * Empty by default; the options array may be empty.
     */
    public void beforeDelete(Class<? extends Entity> entityClass, Entity... options) {
    }
}
