// Stand-in for the encoders library's JSON encoder: writes a value as JSON with Gson.
package jsonencoder;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.Writer;

import encoders.DataEncoder;
import encoders.EncodingException;

public class JsonDataEncoder implements DataEncoder {
    private final Gson gson = new Gson();

    @Override
    public void encode(Object value, Writer writer) throws IOException, EncodingException {
        try {
            gson.toJson(value, writer);
        } catch (JsonIOException e) {
            throw new EncodingException("Couldn't encode " + value, e);
        }
        // The caller does not flush its writer.
        writer.flush();
    }
}
