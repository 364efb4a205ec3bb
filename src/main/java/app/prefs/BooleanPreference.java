package app.prefs;

/**
 * Boolean preference read and written through the shared PrefsManager.
 */
public class BooleanPreference extends Preference<Boolean> {
    @Override
    public PrefType getType() {
        return PrefType.BOOL;
    }

    public BooleanPreference(String key, boolean defValue) {
        super(key, defValue);
    }

    @Override
    public Boolean readValue(String key, Boolean defValue) {
        // Reads by this.getKey(), not the parameter; both are the same key once the base
        // constructor assigns it.
        return PrefsManager.instance().getBoolean(this.getKey(), defValue);
    }

    @Override
    public void setValue(Boolean value) {
        super.setValue(value);
    }

    @Override
    public Boolean getValue() {
        return super.getValue();
    }
}
