// Stand-in for the transport runtime's EventStore: stored events, by the backend they go to.
package persistence;

import events.EventRequest;

public interface EventStore {
    /** Deletes events past their age limit and returns how many were deleted. */
    int cleanUp();

    /** One request for each backend that has events waiting. */
    Iterable<EventRequest> loadPendingRequests();
}
