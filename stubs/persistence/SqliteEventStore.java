// Stand-in for the transport runtime's SQLiteEventStore: events and dropped-event metrics in SQLite.
package persistence;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.EventRequest;

public class SqliteEventStore implements EventStore, MetricsStore {
    private final SchemaManager schema;
    private final long maxAgeMs;

    public SqliteEventStore(SchemaManager schema, long maxAgeMs) {
        this.schema = schema;
        this.maxAgeMs = maxAgeMs;
    }

    @Override
    public int cleanUp() {
        String cutoff = String.valueOf(System.currentTimeMillis() - maxAgeMs);
        return schema.getWritableDatabase().delete("events", "timestamp_ms < ?", new String[] {cutoff});
    }

    @Override
    public Iterable<EventRequest> loadPendingRequests() {
        List<EventRequest> requests = new ArrayList<>();
        try (Cursor c = schema.getReadableDatabase().rawQuery("SELECT DISTINCT backend_name FROM events", null)) {
            while (c.moveToNext()) {
                requests.add(new EventRequest(c.getString(0)));
            }
        }
        return requests;
    }

    /**
     * Gives only dropped counts by log source, while the runtime's loadClientMetrics returns
     * ClientMetrics, which also holds a time window and storage use.
     */
    @Override
    public Map<String, Long> loadMetrics() {
        Map<String, Long> metrics = new HashMap<>();
        try (Cursor c = schema.getReadableDatabase().rawQuery("SELECT log_source, count FROM dropped_events", null)) {
            while (c.moveToNext()) {
                metrics.put(c.getString(0), c.getLong(1));
            }
        }
        return metrics;
    }

    @Override
    public void resetMetrics() {
        schema.getWritableDatabase().delete("dropped_events", null, null);
    }

    /** Work that gives a value. */
    public interface Producer {
        Object execute();
    }

    /** Turns one value into another. */
    public interface Transform {
        Object apply(Object input);
    }

    /** One metadata key/value of an event. */
    public static final class MetadataEntry {
        public final String key;
        public final String value;

        /** The third parameter is always passed as null. */
        public MetadataEntry(String key, String value, Void unused) {
            this.key = key;
            this.value = value;
        }
    }
}
