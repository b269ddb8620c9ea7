package NorviNor;

/**
 * The request differs from the test file, or the test file names a fault to raise.
 */
public class ValidationFailedException extends OfflineTestException {

    public ValidationFailedException(String message) {
        super(message);
    }

    public ValidationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
