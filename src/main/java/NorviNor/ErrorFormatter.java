package NorviNor;

/**
 * Turns an error into an OfflineTestException that keeps it as its cause.
 */
public class ErrorFormatter {

    public static OfflineTestException wrap(Exception cause, String message) {
        return new OfflineTestException(message, cause);
    }
}
