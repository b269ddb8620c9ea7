package NorviNor;

/**
 * Reports test failures. Each method always throws, so callers may go on as if it returned.
 */
public class TestReporter {

    private static final TestReporter instance = new TestReporter();

    private TestReporter() {
    }

    public static TestReporter getInstance() {
        return instance;
    }

    public void fail(String message) throws ValidationFailedException {
        throw new ValidationFailedException(message);
    }

    public void failMismatch(String message, String expected, String actual) throws ValidationFailedException {
        throw new ValidationFailedException(message + "\r\nExpected: " + expected + "\r\nActual: " + actual);
    }

    public void failWithError(Exception e) throws ValidationFailedException {
        throw new ValidationFailedException(TextUtils.errorMessage(e), e);
    }
}
