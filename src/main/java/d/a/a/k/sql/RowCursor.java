/*
 * Turns an Android Cursor's rows into DataRow maps, reading each cell by the type SQLite stored
 * rather than the column's declared type. fetchRows can be called again to page through the rest,
 * and close releases the cursor.
 */
package d.a.a.k.sql;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads query results as rows keyed by column name: INTEGER as Long, FLOAT as Double, TEXT as
 * String, BLOB as byte[] and NULL as null.
 */
public class RowCursor implements Closeable {

    private final Cursor cursor;

    RowCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public List<DataRow> fetchRows(int max) {
        List<DataRow> rows = new ArrayList<>();
        // Stops at max rows or at the cursor's end; the cursor keeps its position, so the next
        // call carries on from the following row. A max of 0 returns an empty list without moving.
        while (rows.size() < max && cursor.moveToNext()) {
            DataRow row = new DataRow();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), readValue(i));
            }
            rows.add(row);
        }
        return rows;
    }

    private Object readValue(int column) {
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(column);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(column);
            default:
                // Only FIELD_TYPE_NULL is left here, so it becomes null.
                return null;
        }
    }

    @Override
    public void close() throws IOException {
        cursor.close();
    }
}
