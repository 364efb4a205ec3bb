package app.prefs;

/**
 * Float preference; the only constructor passes a null key and null default.
 */
public class FloatPreference extends Preference<Float> {
    @Override
    public PrefType getType() {
        return PrefType.FLOAT;
    }

    @Override
    public Float readValue(String key, Float defValue) {
        // The null default from the constructor is unboxed here, so it throws unless a subclass
        // overrides readValue.
        return PrefsManager.instance().getFloat(this.getKey(), defValue);
    }

    @Override
    public void setValue(Float value) {
        super.setValue(value);
    }

    @Override
    public Float getValue() {
        return super.getValue();
    }

    protected FloatPreference() {
        super(null,null);
    }
}
