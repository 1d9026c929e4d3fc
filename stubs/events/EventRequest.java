// Stand-in for the transport library's event request: names the backend its events go to.
package events;

public class EventRequest {
    private final String backendName;

    public EventRequest(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }
}
