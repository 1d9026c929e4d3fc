// Stand-in for the transport runtime's WorkInitializer: reschedules the stored work at start-up.
package scheduling;

import persistence.EventStore;

public class WorkInitializer {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public WorkInitializer(EventStore eventStore, WorkScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
