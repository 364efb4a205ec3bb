package d.a.a.k.sql;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One table row: column names to values, in insertion order. Numbers from SQLite arrive as Long or
 * Double and from setters as Integer, so the typed getters convert any Number.
 */
public class DataRow implements Serializable, Cloneable {

    /**
     * A LinkedHashMap keeps the columns in the order the cursor or caller put them, and getKeys
     * and toString follow that order.
     */
    private LinkedHashMap<String, Object> values;

    public DataRow() {
        values = new LinkedHashMap<>();
    }

    public DataRow(Map<String, Object> values) {
        // Copies the entries, so later changes to the given map don't reach this row.
        this.values = new LinkedHashMap<>(values);
    }

    /**
     * Null when the column is absent.
     */
    public Object get(String column) {
        return values.get(column);
    }

    public void put(String column, Object value) {
        values.put(column, value);
    }

    public Set<String> getKeys() {
        return values.keySet();
    }

    public Map<String, Object> getValues() {
        // This is the live map, not a copy, so writes through it change the row. toMap gives an
        // independent copy.
        return values;
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Integer getInteger(String column) {
        Object value = values.get(column);
        // Any Number is narrowed, so a Double loses its fraction (2.9 gives 2). A non-number or an
        // absent column gives null.
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public Long getLong(String column) {
        Object value = values.get(column);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public Double getDouble(String column) {
        Object value = values.get(column);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public String getString(String column) {
        Object value = values.get(column);
        // Any value is turned into text, so a Long 7 reads as "7".
        return value == null ? null : value.toString();
    }

    public byte[] getBinary(String column) {
        // Throws ClassCastException when the column holds anything but a byte[] or null.
        return (byte[]) values.get(column);
    }

    /**
     * Shallow: the copy has its own map holding the same values.
     */
    @Override
    public DataRow clone() {
        return new DataRow(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
