// Stand-in for the transport runtime's SchemaManager: opens the event database and creates its tables.
package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SchemaManager extends SQLiteOpenHelper {
    public SchemaManager(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " timestamp_ms INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE dropped_events (log_source TEXT PRIMARY KEY, count INTEGER NOT NULL)");
    }

    /**
     * Empty here, while the runtime's SchemaManager runs its schema migrations on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
