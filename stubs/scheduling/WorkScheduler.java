// Stand-in for the transport runtime's WorkScheduler: schedules uploading a backend's events.
package scheduling;

import events.EventRequest;

public interface WorkScheduler {
    void schedule(EventRequest request, int attemptNumber);
}
