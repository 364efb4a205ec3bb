package app.cache;

import app.db.repository.Entity;

/**
 * Maps an entity class to the maximum size of its cache.
 */
public interface CacheProvider {

    public <T extends Entity> int getCacheMaxSize(Class<T> clazz);

    public <T extends Entity> boolean hasCache(Class<T> clazz);
}
