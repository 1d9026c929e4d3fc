// Stand-in for the transport runtime's client health metrics store: dropped-event counts by log source.
package persistence;

import java.util.Map;

public interface MetricsStore {
    Map<String, Long> loadMetrics();

    void resetMetrics();
}
