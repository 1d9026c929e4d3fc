// Stand-in for the transport backend's LogResponse: how long to wait before the next request.
package logmodel;

public class LogResponse {
    public final long nextRequestMillis;

    public LogResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }
}
