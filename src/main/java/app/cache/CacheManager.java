/*
 * Base component that keeps a registry of Guava caches and empties every registered cache when the
 * memory monitor reports critical pressure. The constructor registers the manager with the
 * MemoryMonitor singleton, caches join through addCache, and subclasses supply the relation lookup
 * keyed by an entity's class name.
 */
package app.cache;

import com.melsaro.app3arabilib.core.Component;

import app.db.repository.Entity;
import com.google.common.cache.Cache;
import app.memory.MemoryMonitor;
import d.a.a.k.sql.Relations;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CacheManager extends Component implements MemoryMonitor.MemoryListener {

    /**
     * Copy-on-write, so clearCaches can iterate while another thread adds a cache without a
     * concurrent-modification failure.
     */
    private List<CacheHolder> caches = new CopyOnWriteArrayList<>();

    protected CacheManager() {
        MemoryMonitor mm = MemoryMonitor.getInstance();
        mm.addListener(this);
    }

    public synchronized void clearCaches() {
        for (CacheHolder holder : caches) {
            holder.getCache().invalidateAll();
        }
    }

    public <T extends Entity> Relations getRelations(Class<T> cls) {
        // The key is the simple class name without its package, so two entity classes with one
        // simple name map to the same key.
        String keyName = cls.getSimpleName();
        return lookupRelations(keyName);
    }

    public abstract <T extends Entity> Relations lookupRelations(String keyName);

    public synchronized void addCache(Cache cache) {
        CacheHolder holder = new CacheHolder(cache);
        // The duplicate check works because CacheHolder equality defers to the cache, so adding
        // the same cache twice keeps one entry.
        if (!caches.contains(holder)) {
            caches.add(holder);
        }
    }

    @Override
    public void onMemoryPressure(MemoryMonitor.MemoryLevel level) {

        // Only CRITICAL clears the caches; every other level is ignored.
        switch (level) {
            case CRITICAL:
                clearCaches();
                break;
            default:
                break;
        }
    }

    @Override
    public String getKey() {
        return "A3CacheManager";
    }

    @Override
    public String getName() {
        return "A3CacheManager";
    }
}
