// Stand-in for the transport library's event.
package events;

public class EventPayload {
}
