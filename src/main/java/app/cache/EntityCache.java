/*
 * Holds one size-bounded Guava cache per entity class, mapping each Identifiable's integer id to
 * the object. forClass looks the class up in a static map and, on first use, builds a cache sized
 * by the app's CacheProvider. The constructor also registers the new cache with the CacheManager,
 * so critical memory pressure empties it along with the others.
 */
package app.cache;

import com.melsaro.app3arabilib.core.AppContext;

import app.db.repository.Entity;
import app.util.Identifiable;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.HashMap;
import java.util.Map;

public class EntityCache<T extends Identifiable> {

    private Cache<Integer, T> cache;

    /**
     * Static map shared by every caller; a class gets exactly one cache for the life of the
     * process, created lazily by forClass.
     */
    private static Map<Class<? extends Identifiable>, EntityCache<? extends Identifiable>> cachesByType = new HashMap<>();

    EntityCache(int maximumSize) {
        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
        // Guava evicts entries once the count approaches this bound; a size of zero keeps nothing,
        // and a negative size makes the builder throw.
        cacheBuilder.maximumSize(maximumSize);
        cacheBuilder.removalListener(new RemovalListener<Object, Object>() {
            @Override
            public void onRemoval(RemovalNotification<Object, Object> notification) {
            }
        });

        cache = cacheBuilder.build();

        // Registered with the cache manager so it gets cleared under critical memory pressure
        CacheManager cm = AppContext.getCore().getCacheManager();
        cm.addCache(cache);
    }

    public static <U extends Identifiable> EntityCache<U> forClass(Class<? extends Entity> cls) {

        // Unchecked cast: the caller's type U is not compared with the class key, so a mismatch
        // only shows when an element is read and used.
        EntityCache<U> cache = (EntityCache<U>) cachesByType.get(cls);
        if (cache == null) {
            int maximumSize = AppContext.getCore().getCacheProvider().getCacheMaxSize(cls);
            cache = new EntityCache<U>(maximumSize);
            cachesByType.put(cls, cache);
        }

        return cache;
    }

    public void put(T entry) {
        // Storing an entry whose id is already cached replaces the earlier object.
        cache.put(entry.getId(), entry);
    }

    public T get(Integer id) {
        // Returns null when the id was never stored, has been evicted for size, or was dropped by
        // clearCaches.
        return (T) cache.getIfPresent(id);
    }

    public void remove(T entry) {
        cache.invalidate(entry.getId());
    }
}
