/*
 * Unchecked runtime exception; TypeConverter.getType throws it for an unknown type code.
 */
package pl.dormezo.hyperon.runtime.exception;

public class HyperonRuntimeException extends RuntimeException {

    public HyperonRuntimeException(String message) {
        super(message);
    }

    public HyperonRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
