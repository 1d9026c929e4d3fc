// Stand-in for the HTTP library's callback of a call.
package ni;

public interface d_2<T> {
    void onResponse(b_2<T> call, y_2<T> response);

    void onFailure(b_2<T> call, Throwable t);
}
