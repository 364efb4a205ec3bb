package app.prefs;

/**
 * String preference backed by PrefsManager; a null default is allowed.
 */
public class StringPreference extends Preference<String> {
    public StringPreference(String key, String defValue) {
        super(key, defValue);
    }

    @Override
    public PrefType getType() {
        return PrefType.STRING;
    }

    @Override
    public String readValue(String key, String defValue) {
        return PrefsManager.instance().getString(this.getKey(), defValue);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    @Override
    public String getValue() {
        return super.getValue();
    }
}
