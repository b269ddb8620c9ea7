/*
 * A test double that plays both sides around HttpOfflineTestValidator. It writes a temporary test
 * file and presents a fixed request: URL, headers, settings and an optional output stream. It
 * records every callback the validator makes so tests can assert on them. send builds a new
 * validator for each request. interruptOnEnd lets a test call interrupt from inside endData, while
 * the transfer is still under way.
 */
package NorviNor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.rules.TemporaryFolder;

/**
 * A caller of the validator: the request it hands over and what its response builder receives.
 */
class Exchange implements HttpRequestContext, HttpResponseBuilder {

    final String testFile;
    String url = "http://localhost/items";
    OutputStream output;
    /**
     * Tests fill this in before sending, and the validator reads it as the headers that were sent.
     */
    final Hashtable<String, String> requestHeaders = new Hashtable<String, String>();
    final List<String> settings = new ArrayList<String>();
    final List<Integer> states = new ArrayList<Integer>();
    final Hashtable<String, String> properties = new Hashtable<String, String>();
    final Hashtable<String, String> cookies = new Hashtable<String, String>();
    /** Data written under sequence 0 (the request) and 1 (the response). */
    final ByteArrayOutputStream[] data = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    String statusLine;
    String error;
    /**
     * When set, each endData call interrupts this validator.
     */
    HttpOfflineTestValidator interruptOnEnd;

    /** Writes the lines as a test file in the folder. */
    Exchange(TemporaryFolder folder, String... lines) throws IOException {
        File file = folder.newFile();
        // Lines are joined with "\n" and no newline is added after the last line.
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        testFile = file.getPath();
    }

    Exchange send(String method, Object body) throws OfflineTestException {
        // Returns this so a call can be chained with response().
        new HttpOfflineTestValidator(this).validateRequest(this, method, body);
        return this;
    }

    String response() {
        // Holds only what reached writeData; when output is set, the response body goes to that
        // stream instead.
        return new String(data[1].toByteArray(), StandardCharsets.UTF_8);
    }

    public String getTestFile() { return testFile; }
    public String getUrl() { return url; }
    public String getCharset() { return ""; }
    /**
     * A buffer size of 4 makes the validator hand over the response in chunks of 4 bytes.
     */
    public int getBufferSize() { return 4; }
    public OutputStream getOutputStream() { return output; }
    public Hashtable getRequestHeaders() { return requestHeaders; }
    public Hashtable getOtherHeaders() { return new Hashtable(); }
    public Hashtable getCookies() { return new Hashtable(); }
    public boolean isBinaryData() { return false; }
    public List getSettings() { return settings; }

    /**
     * Records the order of the states, so tests can check that 0 comes before 1.
     */
    public void setState(int state) { states.add(state); }
    public void setError(int code, String message) { error = code + " " + message; }
    public void setStatusLine(String httpVersion, int statusCode, String statusMessage) {
        statusLine = httpVersion + " " + statusCode + " " + statusMessage;
    }
    public void setProperty(String name, String value) { properties.put(name, value); }
    public void addCookie(String name, String value, String domain, String path, String expires, boolean secure) {
        cookies.put(name, value);
    }
    /**
     * sequence must be 0 or 1; only length bytes are copied, because the array may be longer than
     * the chunk.
     */
    public void writeData(int sequence, int length, int type, byte[] bytes) { data[sequence].write(bytes, 0, length); }
    public void endData(int sequence) {
        if (interruptOnEnd != null) {
            interruptOnEnd.interrupt();
        }
    }
}
