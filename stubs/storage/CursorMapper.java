// Stand-in for the app's database cursor mapper: reads column values by their type and runs a reader
// over every row of a cursor.
package storage;

import android.database.Cursor;

import com.applovin.exoplayer2.callbacks.CursorReader;

public class CursorMapper {
    public interface Callback<T, R> {
        R apply(T input);
    }

    public static Object mapCursor(Cursor cursor, CursorReader reader) {
        try {
            while (cursor.moveToNext()) {
                reader.read(cursor);
            }
            return reader.result();
        } finally {
            cursor.close();
        }
    }

    public Object value(Cursor cursor, int column) {
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(column);
            default:
                return cursor.getString(column);
        }
    }
}
