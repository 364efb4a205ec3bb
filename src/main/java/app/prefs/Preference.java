package app.prefs;

/**
 * Caches one stored value; the constructor loads it at creation, and setValue writes back only
 * when the value changed.
 */
public abstract class Preference<T> {

    private String key;
    private T value;

    private boolean dirty;

    public abstract T readValue(String key, T defValue);

    public abstract PrefType getType();

    /**
     * The key must be set before readValue, because subclasses read by getKey().
     */
    Preference(String key, T defValue) {
        this.key = key;

        this.value = this.readValue(key, defValue);

    }

    public T getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public void setValue(T value) {
        // This is a reference comparison, so equal boxed values outside the Integer cache still
        // count as changed and get written.
        if (value != this.value) {
            this.dirty = true;
        }
        this.value = value;

        if (this.dirty) {
            PrefsManager.instance().save(this);
            this.dirty = false;
        }
    }

    /**
     * Forces a write of the current value even when it is unchanged.
     */
    public void commit() {
        this.dirty = true;
        this.setValue(this.value);
    }
    
}
