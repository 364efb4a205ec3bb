package app.prefs;

/**
 * Integer preference backed by PrefsManager.
 */
public class IntPreference extends Preference<Integer> {
    public IntPreference(String key, int defValue) {
        super(key, defValue);
    }

    @Override
    public PrefType getType() {
        return PrefType.INT;
    }

    @Override
    public Integer readValue(String key, Integer defValue) {
        // Reads by this.getKey(), which the base constructor assigns before calling readValue.
        return PrefsManager.instance().getInt(this.getKey(), defValue);
    }

    @Override
    public void setValue(Integer value) {
        super.setValue(value);
    }

    @Override
    public Integer getValue() {
        return super.getValue();
    }
}
