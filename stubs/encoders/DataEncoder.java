// Stand-in for the encoders library's DataEncoder: writes a value to a writer.
package encoders;

import java.io.IOException;
import java.io.Writer;

public interface DataEncoder {
    void encode(Object value, Writer writer) throws IOException, EncodingException;
}
