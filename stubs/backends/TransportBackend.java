// Stand-in for the transport library's backend: decorates events before they are scheduled.
package backends;

import events.EventPayload;

public interface TransportBackend {
    EventPayload decorate(EventPayload event);
}
