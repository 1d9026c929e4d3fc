// Stand-in for the transport library's schedule callback; null means success.
package callbacks;

public interface TransportCallback {
    void onComplete(Exception error);
}
