/*
 * JUnit tests that drive HttpOfflineTestValidator end to end through Exchange. Each test writes a
 * small test file whose first line is a directive line of "|"-separated options, optionally
 * followed by the lines its ranges point at. It then sends requests and checks what the builder
 * received or the message the request failed with. The tests cover replayed responses, streamed
 * files, Base64 bodies, method, header and body checks, verbose echo, raised faults, stepping
 * through blocks with NextData, and range errors.
 */
package NorviNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpOfflineTestValidatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sends the request and returns the message it fails with. */
    static String failure(Exchange exchange, String method, Object body) {
        // assertThrows also accepts subclasses such as ValidationFailedException, so any validator
        // failure is caught here.
        return assertThrows(OfflineTestException.class, () -> exchange.send(method, body)).getMessage();
    }

    static void assertFails(String expectedPart, Exchange exchange, String method, Object body) {
        String message = failure(exchange, method, body);
        // The actual message is the assertion's message, so a mismatch shows what was thrown.
        assertTrue(message, message.contains(expectedPart));
    }

    @Test
    public void replaysTheResponse() throws Exception {
        // Ranges count from the line after the directive line, so 1,2 are the two header lines and
        // 3,4 the two body lines.
        Exchange exchange = new Exchange(folder,
                "StatusCode=201|StatusMessage=Created|ResponseHeaders=1,2|ResponseLines=3,4",
                "Content-Type: text/plain",
                "Set-Cookie: id=5; Path=/",
                "hello",
                "world");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        exchange.output = output;
        exchange.send("GET", null);
        // The file gives no HTTP version, and the builder gets 1.1.
        assertEquals("1.1 201 Created", exchange.statusLine);
        // setState(0) comes before the status line and headers, and 1 after them.
        assertEquals(Arrays.asList(0, 1), exchange.states);
        // Response headers reach setProperty under a prefix, with the header name in lower case.
        assertEquals("text/plain", exchange.properties.get("HttpOfflineTestResponseHeaders:content-type"));
        // The cookie value keeps everything after "id=", attributes included.
        assertEquals("5; Path=/", exchange.cookies.get("id"));
        // Every response line, the last included, ends in CRLF; the body went to the output stream
        // rather than to writeData.
        assertEquals("hello\r\nworld\r\n", output.toString("UTF-8"));
    }

    @Test
    public void streamsAFileAndDecodesAnEncodedResponse() throws Exception {
        // Body.txt sits in the same folder as the test file, so the relative StreamResponse name
        // finds it.
        Files.write(folder.getRoot().toPath().resolve("Body.txt"), "from a file".getBytes(StandardCharsets.UTF_8));
        Exchange streamed = new Exchange(folder, "StreamResponse=Body.txt");
        assertEquals("from a file", streamed.send("GET", null).response());

        // The two lines are decoded as one Base64 text, and no CRLF is added between or after
        // them, unlike plain response lines.
        Exchange encoded = new Exchange(folder, "EncodeResponse|ResponseLines=1,2", "aGVsbG8g", "d29ybGQ=");
        assertEquals("hello world", encoded.send("GET", null).response());
    }

    @Test
    public void checksMethodAndRequestHeaders() throws Exception {
        // The header range 1,3 also covers the request line "POST /items HTTP/1.1" before the two
        // headers.
        Exchange exchange = new Exchange(folder,
                "ValidateHTTPMethod=POST|ValidateRequestHeaders|RequestHeaders=1,3",
                "POST /items HTTP/1.1",
                "Accept: text/plain",
                "X-Id: 7");
        exchange.requestHeaders.put("Accept", "text/plain");
        exchange.requestHeaders.put("X-Id", "7");
        // "post" passes against POST, so the method comparison ignores case.
        exchange.send("post", null);
        // Request headers are also reported as properties, under a prefix and with lower-case
        // names.
        assertEquals("7", exchange.properties.get("HttpOfflineTestRequestHeaders:x-id"));
        assertFails("The submitted method does not match", exchange, "GET", null);

        exchange.requestHeaders.put("X-Id", "8");
        // A changed value and a missing header fail with different messages.
        assertFails("The request header (X-Id) value does not match", exchange, "POST", null);
        exchange.requestHeaders.remove("X-Id");
        assertFails("all the RequestHeaders are set properly", exchange, "POST", null);
    }

    @Test
    public void comparesATextBody() throws Exception {
        Exchange exchange = new Exchange(folder, "RequestLines=1,1", "Hello World");
        // The body can be a String or a byte array; the request text is echoed under sequence 0
        // with CRLF after each line.
        exchange.send("POST", "Hello World");
        assertEquals("Hello World\r\n", new String(exchange.data[0].toByteArray(), StandardCharsets.UTF_8));
        assertFails("does not match the expected request text", exchange, "POST", "hello world".getBytes(StandardCharsets.UTF_8));
        // A null body where RequestLines expects text fails with its own message.
        assertFails("Component failed to submit postdata", exchange, "POST", null);

        new Exchange(folder, "CaseInsensitive|RequestLines=1,1", "Hello World").send("POST", "hello world");
        Exchange lines = new Exchange(folder, "NormalizeNewlines|RequestLines=1,2", "a", "b");
        // With NormalizeNewlines, "\n" endings and a trailing newline still match two lines;
        // without it, "a\nb" fails.
        lines.send("POST", "a\nb\n");
        assertFails("does not match", new Exchange(folder, "RequestLines=1,2", "a", "b"), "POST", "a\nb");
    }

    @Test
    public void echoesRequestsAndFailuresWhenVerbose() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream echo = new ByteArrayOutputStream();
        String message;
        // verbose is static, so it and System.out are restored in the finally block to keep other
        // tests unaffected.
        HttpOfflineTestValidator.verbose = true;
        try {
            System.setOut(new PrintStream(echo, true, "UTF-8"));
            new Exchange(folder, "NormalizeNewlines|RequestLines=1,2", "a=1", "b=2").send("post", "a=1\nb=2");
            message = failure(new Exchange(folder, "ValidateHTTPMethod=PUT"), "GET", null);
        } finally {
            System.setOut(console);
            HttpOfflineTestValidator.verbose = false;
        }
        String printed = echo.toString("UTF-8");
        // The echo shows the method in upper case, the URL, each body line indented by two spaces,
        // and then a blank line.
        assertTrue(printed, printed.startsWith(String.join(System.lineSeparator(),
                "POST http://localhost/items", "  a=1", "  b=2", "", "")));
        assertTrue(printed, printed.contains(System.lineSeparator() + "Request failed validation: " + message));
    }

    @Test
    public void raisesTheFaultsTheFileNames() throws Exception {
        Exchange disconnect = new Exchange(folder, "FireDisconnect");
        // FireDisconnect and FireTimeout both call setError with code 1 and throw that same text.
        assertEquals("Disconnect error", failure(disconnect, "GET", null));
        assertEquals("1 Disconnect error", disconnect.error);
        Exchange timeout = new Exchange(folder, "FireTimeout");
        assertEquals("Timeout", failure(timeout, "GET", null));
        assertEquals("1 Timeout", timeout.error);
        assertFails("Connection reset", new Exchange(folder, "ResetConnection"), "GET", null);

        Exchange incomplete = new Exchange(folder, "IncompleteResponse|ResponseLines=1,1|NextData=2", "partial", "ResponseLines=1,1", "next");
        // The response is delivered first, and the exception follows once the transfer is
        // complete.
        assertThrows(IncompleteResponseException.class, () -> incomplete.send("GET", null));
        assertEquals("partial\r\n", incomplete.response());
        // An incomplete response keeps the position: the next request reads the next block.
        assertEquals("partial\r\nnext\r\n", incomplete.send("GET", null).response());

        Exchange interrupted = new Exchange(folder, "Interrupted");
        // Without a call to interrupt during the transfer, the Interrupted directive fails.
        assertFails("Expected the connection to be interrupted", interrupted, "GET", null);
        HttpOfflineTestValidator validator = new HttpOfflineTestValidator(interrupted);
        interrupted.interruptOnEnd = validator;
        // Here endData calls interrupt, so the request ends with "Interrupted." instead.
        assertEquals("Interrupted.", assertThrows(ValidationFailedException.class,
                () -> validator.validateRequest(interrupted, "GET", null)).getMessage());
    }

    @Test
    public void stepsThroughTheFileAndStartsOverAfterAFailure() throws Exception {
        Exchange exchange = new Exchange(folder,
                "ValidateHTTPMethod=GET|ResponseLines=1,1|NextData=2",
                "first",
                "ValidateHTTPMethod=POST|ResponseLines=1,1",
                "second");
        // The sends go: GET gets "first", POST gets "second", and the following GET starts over at
        // "first", since the second block has no NextData.
        exchange.send("GET", null);
        exchange.send("POST", null);
        exchange.send("GET", null);
        // The second block expects POST; the failure sends the next request to the first line.
        assertFails("does not match the expected method", exchange, "GET", null);
        // The failed request wrote nothing, so this GET gets "first" from the first block again.
        exchange.send("GET", null);
        Exchange other = new Exchange(folder, "ResponseLines=1,1|NextData=2", "other", "ValidateHTTPMethod=PUT");
        // Switching to another test file loads that file from its first line.
        assertEquals("other\r\n", other.send("GET", null).response());
        // Back on the first file, which starts on its first line again.
        exchange.send("GET", null);
        // Five of the seven sends wrote a body; the failed one and the one to the other file did
        // not add to this exchange.
        assertEquals("first\r\nsecond\r\nfirst\r\nfirst\r\nfirst\r\n", exchange.response());
    }

    @Test
    public void rejectsBadRangesAndAWorkingLinePastTheEnd() throws Exception {
        // A range whose start is after its end fails.
        assertFails("make sure the ResponseLines are set properly", new Exchange(folder, "ResponseLines=3,1", "a", "b", "c"), "GET", null);
        // A range that ends past the last line of the file fails.
        assertFails("make sure the RequestLines are set properly", new Exchange(folder, "RequestLines=1,5", "a"), "GET", "a");
        Exchange exchange = new Exchange(folder, "ResponseLines=1,1|NextData=5", "a");
        exchange.send("GET", null);
        // NextData=5 points past the two-line file, and the next request fails.
        assertFails("The working line: 5 is greater than file lines.", exchange, "GET", null);
    }
}
