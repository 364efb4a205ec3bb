/*
 * Turns Android memory callbacks into three MemoryLevel values and passes them to registered
 * MemoryListener observers through a single eagerly created instance. addListener builds the
 * listener set on first use. onLowMemory and onTrimMemory map the system level and call
 * notifyListeners, which iterates over a snapshot of that set.
 */
package app.memory;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.HashSet;
import java.util.Set;

public class MemoryMonitor implements ComponentCallbacks2 {

    private static MemoryMonitor instance = new MemoryMonitor();
    private Set<MemoryListener> listeners;

    private MemoryMonitor() {

    }

    public static MemoryMonitor getInstance () {
        return instance;
    }

    /**
     * Register memory listener
     *
     * @param listener listener to notify on memory pressure
     */
    public void addListener(MemoryListener listener) {

        // The set is created on first registration; HashSet keeps one entry per equal object, so
        // registering the same listener twice notifies it once.
        if (listeners == null) {
            listeners = new HashSet<MemoryListener>();
        }

        listeners.add(listener);
    }

    /**
     * Notify all listeners
     *
     * @param level Memory level
     */
    protected void notifyListeners(MemoryLevel level) {
        if (listeners == null) return;

        // Iterating over a copy lets a listener register others during its callback without a
        // ConcurrentModificationException; listeners added that way are first notified on the next
        // event.
        Set<MemoryListener> tmpListeners = new HashSet<MemoryListener>(listeners);

        for (MemoryListener listener : tmpListeners) {
            listener.onMemoryPressure(level);
        }
    }

    @Override
    public void onLowMemory() {
        notifyListeners(MemoryLevel.CRITICAL);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only RUNNING_MODERATE and RUNNING_LOW get milder levels; for example
        // TRIM_MEMORY_UI_HIDDEN and TRIM_MEMORY_RUNNING_CRITICAL both reach the final branch.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            notifyListeners(MemoryLevel.MODERATE);
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            notifyListeners(MemoryLevel.LOW);
        } else {
            // any other trim level is treated as critical
            notifyListeners(MemoryLevel.CRITICAL);
        }
    }

    /**
     * Required by ComponentCallbacks2; configuration changes are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Device memory level
     */
    public enum  MemoryLevel {
        MODERATE,
        LOW,
        CRITICAL
    }

    /**
     * Memory listener ( observer ) interface
     */
    public interface MemoryListener {
        void onMemoryPressure(MemoryLevel level);
    }

}
