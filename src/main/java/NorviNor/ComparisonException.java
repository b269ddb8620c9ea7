package NorviNor;

/**
 * A difference found while comparing two elements, with both values.
 */
public class ComparisonException extends Exception {

    public final String message;
    public final String expected;
    public final String actual;

    public ComparisonException(String message, String expected, String actual) {
        super(message);
        this.message = message;
        this.expected = expected;
        this.actual = actual;
    }
}
