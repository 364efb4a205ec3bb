package app.prefs;

/**
 * Long preference backed by PrefsManager.
 */
public class LongPreference extends Preference<Long> {
    @Override
    public PrefType getType() {
        return PrefType.LONG;
    }

    public LongPreference(String key, long defValue) {
        super(key, defValue);
    }

    @Override
    public Long readValue(String key, Long defValue) {
        // The key is assigned before this runs, so the stored value or the default is returned.
        return PrefsManager.instance().getLong(this.getKey(), defValue);
    }

    @Override
    public void setValue(Long value) {
        super.setValue(value);
    }

    @Override
    public Long getValue() {
        return super.getValue();
    }
}
