// Stand-in for the HTTP library's response: b is the body, null for a non-2xx answer.
package ni;

public class y_2<T> {
    public final T b;

    y_2(T body) {
        b = body;
    }
}
