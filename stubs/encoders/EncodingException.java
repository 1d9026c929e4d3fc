// Stand-in for the encoders library's EncodingException: a value could not be encoded.
package encoders;

public class EncodingException extends Exception {
    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
