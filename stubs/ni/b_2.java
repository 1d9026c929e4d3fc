// Stand-in for the HTTP library's call: one GET, run off the main thread, answered on the main looper.
package ni;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import yh.k0_2;

public class b_2<T> {
    private final String url;

    public b_2(String url) {
        this.url = url;
    }

    /** A 2xx answer gives its text as the body, any other answer a null body; an IOException fails. */
    @SuppressWarnings("unchecked")
    public void k(d_2<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    int code = connection.getResponseCode();
                    T body = null;
                    if (code >= 200 && code < 300) {
                        try (InputStream in = connection.getInputStream()) {
                            body = (T) new k0_2(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                    y_2<T> response = new y_2<>(body);
                    main.post(() -> callback.onResponse(this, response));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                main.post(() -> callback.onFailure(this, e));
            }
        }).start();
    }
}
