package NorviNor;

/**
 * Raised by the IncompleteResponse directive once the whole response has been transferred.
 */
public class IncompleteResponseException extends OfflineTestException {

    public IncompleteResponseException(String message) {
        super(message);
    }
}
