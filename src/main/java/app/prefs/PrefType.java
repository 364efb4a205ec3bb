package app.prefs;

import app.util.Identifiable;

/**
 * Codes are stable ids for each type.
 */
public enum PrefType implements Identifiable {
    BOOL(0),
    INT(1),
    LONG(2),
    FLOAT(3),
    STRING(4);

    private int code;

    PrefType(int code) {
        this.code = code;
    }

    @Override
    public int getId() {
        return this.code;
    }



}
