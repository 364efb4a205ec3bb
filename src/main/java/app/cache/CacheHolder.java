/*
 * Wraps a Guava cache so that a list can check membership by the cache's own equality: equals and
 * hashCode both defer to the wrapped cache, so two holders of one cache compare equal.
 */
package app.cache;

import com.google.common.cache.Cache;

public class CacheHolder {

    private final Cache cache;

    public CacheHolder(Cache cache) {
        this.cache = cache;
    }

    public Cache getCache() {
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
