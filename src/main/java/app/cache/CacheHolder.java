package app.cache;

/**
 * Wraps a cache so the manager's list can detect duplicates through the wrapped cache's own equals
 * and hashCode.
 */
public class CacheHolder {

    private final d.c.b.b.b cache;

    public CacheHolder(d.c.b.b.b cache) {
        this.cache = cache;
    }

    public d.c.b.b.b getCache() {
        return cache;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CacheHolder)) {
            return false;
        }
        CacheHolder oc = (CacheHolder)o;
        return this.cache.equals(oc.getCache());
    }

    @Override public int hashCode() {
        return cache.hashCode();
    }
}
