// Stand-in for the cursor row reader: turns each row into a map of payload key to the value of the
// column that key is stored in, and adds it to the result builder.
package com.applovin.exoplayer2.callbacks;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import results.CursorResult;
import storage.CursorMapper;

public class CursorReader {
    private final CursorMapper mapper;
    private final Map<?, ?> payloadToTable;
    private final CursorResult.Builder builder;

    public CursorReader(CursorMapper mapper, Map<?, ?> payloadToTable, CursorResult.Builder builder) {
        this.mapper = mapper;
        this.payloadToTable = payloadToTable;
        this.builder = builder;
    }

    public void read(Cursor cursor) {
        Map<String, Object> row = new HashMap<>();
        for (Map.Entry<?, ?> entry : payloadToTable.entrySet()) {
            int column = cursor.getColumnIndexOrThrow(String.valueOf(entry.getValue()));
            row.put(String.valueOf(entry.getKey()), mapper.value(cursor, column));
        }
        builder.addRow(row);
    }

    public CursorResult result() {
        return builder.build();
    }
}
