// Stand-in for the transport library's event scheduler: registered backends by name, the executor
// events go to, and the events stored per request.
package scheduling;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backends.TransportBackend;
import events.EventPayload;
import events.EventRequest;

public class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("EventScheduler");
    public final Map<String, TransportBackend> backendRegistry = new ConcurrentHashMap<>();
    public final Map<EventRequest, EventPayload> stored = new ConcurrentHashMap<>();
    public final Executor executor;

    public EventScheduler(Executor executor) {
        this.executor = executor;
    }
}
