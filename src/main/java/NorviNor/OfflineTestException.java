package NorviNor;

/**
 * Raised when a request does not pass its test, or the test file can't be used.
 */
public class OfflineTestException extends Exception {

    public OfflineTestException(String message) {
        super(message);
    }

    public OfflineTestException(String message, Throwable cause) {
        super(message, cause);
    }
}
