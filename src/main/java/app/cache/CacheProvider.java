package app.cache;

import app.db.repository.Entity;

/**
 * Maps an entity class to the numeric id used when building its cache.
 */
public interface CacheProvider {

    public <T extends Entity> int getCacheId(Class<T> clazz);

    public <T extends Entity> boolean hasCache(Class<T> clazz);
}
