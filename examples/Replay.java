/*
 * Replays one request against a test file from the command line and prints the response it
 * describes. main builds a single Replay that serves as both the request context and the response
 * builder, then passes it to HttpOfflineTestValidator. The status line, properties and cookies are
 * printed as the validator reports them. Response body chunks are gathered in memory and printed
 * only after validation succeeds, so they come last. A failed validation prints its message and
 * exits with status 1.
 */
import NorviNor.HttpOfflineTestValidator;
import NorviNor.HttpRequestContext;
import NorviNor.HttpResponseBuilder;
import NorviNor.OfflineTestException;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Sends one request through HttpOfflineTestValidator and prints the response the test file gives.
 * Usage: java -cp "target/classes:target/lib/*" examples/Replay.java <test file> <method> <url> [body]
 */
public class Replay implements HttpRequestContext, HttpResponseBuilder {

    private final String testFile;
    private final String url;
    /**
     * Holds only the response body (sequence 1); request data written under sequence 0 is dropped.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    Replay(String testFile, String url) {
        this.testFile = testFile;
        this.url = url;
    }

    public static void main(String[] args) {
        // Needs at least three arguments: args[0] is the test file and args[2] the URL, while
        // args[1], the method, goes straight to validateRequest.
        Replay replay = new Replay(args[0], args[2]);
        try {
            // A fourth argument, when present, is sent as the request body; otherwise the body is
            // null.
            new HttpOfflineTestValidator(replay).validateRequest(replay, args[1], args.length > 3 ? args[3] : null);
        } catch (OfflineTestException e) {
            System.out.println("Failed: " + e.getMessage());
            System.exit(1);
        }
        // Reached only when validation passed; the collected chunks are decoded as UTF-8 whatever
        // charset the test file uses.
        System.out.println(new String(replay.body.toByteArray(), StandardCharsets.UTF_8));
    }

    public String getTestFile() { return testFile; }
    public String getUrl() { return url; }
    /**
     * An empty charset makes request and response text UTF-8.
     */
    public String getCharset() { return ""; }
    /**
     * Any value below 1 makes the validator use its default chunk size.
     */
    public int getBufferSize() { return 0; }
    /**
     * Returning null routes the response body to writeData instead of a stream.
     */
    public OutputStream getOutputStream() { return null; }
    /**
     * Each call returns a new, empty table, so the request carries no headers, cookies or
     * settings.
     */
    public Hashtable getRequestHeaders() { return new Hashtable(); }
    public Hashtable getOtherHeaders() { return new Hashtable(); }
    public Hashtable getCookies() { return new Hashtable(); }
    public boolean isBinaryData() { return false; }
    public List getSettings() { return new ArrayList(); }

    public void setState(int state) { }
    public void setError(int code, String message) { }
    public void setStatusLine(String httpVersion, int statusCode, String statusMessage) {
        System.out.println("HTTP/" + httpVersion + " " + statusCode + " " + statusMessage);
    }
    public void setProperty(String name, String value) { System.out.println(name + " = " + value); }
    public void addCookie(String name, String value, String domain, String path, String expires, boolean secure) {
        System.out.println("Cookie " + name + " = " + value);
    }
    /**
     * Only length bytes of data are copied, because the array may be longer than the chunk.
     */
    public void writeData(int sequence, int length, int type, byte[] data) {
        if (sequence == 1) {
            body.write(data, 0, length);
        }
    }
    public void endData(int sequence) { }
}
