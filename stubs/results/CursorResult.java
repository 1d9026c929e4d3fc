// Stand-in for the result of a mapped query: its rows, each a map of payload key to value.
package results;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CursorResult {
    public final List<Map<String, Object>> rows;

    private CursorResult(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public static class Builder {
        private final List<Map<String, Object>> rows = new ArrayList<>();

        public void addRow(Map<String, Object> row) {
            rows.add(row);
        }

        public CursorResult build() {
            return new CursorResult(new ArrayList<>(rows));
        }
    }
}
