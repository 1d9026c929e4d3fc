// Stand-in for the transport backend's JSON LogResponse reader: reads {"nextRequestWaitMillis": n}.
package logmodel;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class LogResponseReader {
    private LogResponseReader() {
    }

    public static LogResponse read(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long nextRequestMillis = 0;
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                // Accepts a number or a quoted number.
                nextRequestMillis = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new LogResponse(nextRequestMillis);
    }
}
