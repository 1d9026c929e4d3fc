// Stand-in for the transport runtime's DefaultScheduler: here only its metrics store.
package scheduling;

import persistence.MetricsStore;

public class DefaultScheduler {
    public final MetricsStore metricsStore;

    public DefaultScheduler(MetricsStore metricsStore) {
        this.metricsStore = metricsStore;
    }
}
