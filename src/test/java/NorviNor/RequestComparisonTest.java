/*
 * Runs simulated requests through Exchange, built from the lines of a temporary definition file,
 * and checks which request bodies and URLs pass or fail validation for URL, XML, JSON and NDJSON
 * formats. The first definition line holds pipe-separated options, and RequestLines gives the span
 * of later lines that form the expected body. Success is a send call that returns normally, while
 * failures are checked by the message text that assertFails or failure reports.
 */
package NorviNor;

import static NorviNor.HttpOfflineTestValidatorTest.assertFails;
import static NorviNor.HttpOfflineTestValidatorTest.failure;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RequestComparisonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every call writes a fresh definition file in the rule's folder, so each test gets its own
     * expected request.
     */
    private Exchange file(String... lines) throws Exception {
        return new Exchange(folder, lines);
    }

    @Test
    public void comparesTheUrlAndUrlFormBodies() throws Exception {
        // The test expects parameter order to be ignored and ts to be skipped even though the
        // option names it as TS, so ts=9 passes while a=2 fails.
        Exchange exchange = file("ValidateURL=http://localhost/items?a=1&ts=5|SkipUrlParameters=TS");
        exchange.url = "http://localhost/items?ts=9&a=1";
        exchange.send("GET", null);
        exchange.url = "http://localhost/items?ts=5&a=2";
        assertFails("does not match", exchange, "GET", null);

        // The URL-form body is expected to match with its parameters swapped and its encoded space
        // left as sent.
        file("ValidateRequest=URL|RequestLines=1,1", "a=1&b=x%20y").send("POST", "b=x%20y&a=1");
    }

    @Test
    public void comparesXmlBodies() throws Exception {
        String expected = "<r:order xmlns:r=\"urn:o\" id=\"7\"><name>box</name><qty>2</qty></r:order>";
        String reordered = "<r:order xmlns:r=\"urn:o\" id=\"7\"><qty>2</qty><name>box</name></r:order>";
        // Written over three lines, the expected root's own text is only line breaks.
        file("ValidateRequest=xml|IgnoreOrder|RequestLines=1,3", "<r:order xmlns:r=\"urn:o\" id=\"7\">",
                "<name>box</name><qty>2</qty>", "</r:order>").send("POST", reordered);
        // Without IgnoreOrder, swapping sibling elements is a failure whose message points to that
        // option.
        assertFails("Try using IgnoreOrder", file("ValidateRequest=xml|RequestLines=1,1", expected), "POST", reordered);
        assertFails("The value of the attribute 'id'", file("ValidateRequest=xml|RequestLines=1,1", expected), "POST", expected.replace("7", "8"));

        // The note element sits between the repeated items, so IgnoreOrder must pair the items by
        // content: 2 and 1 match, but 2 and 3 do not.
        String items = "<list><item><n>1</n></item><note/><item><n>2</n></item></list>";
        file("ValidateRequest=xml|IgnoreOrder|RequestLines=1,1", items)
                .send("POST", "<list><item><n>2</n></item><note/><item><n>1</n></item></list>");
        assertFails("Array elements do not match", file("ValidateRequest=xml|IgnoreOrder|RequestLines=1,1", items),
                "POST", "<list><item><n>2</n></item><note/><item><n>3</n></item></list>");

        // The test expects stampAt to be skipped through the stamp option and the expected
        // asterisk to accept any text.
        file("ValidateRequest=xml|SkipRequestElements=stamp|RequestLines=1,1", "<a><stampAt>1</stampAt><b>*</b></a>")
                .send("POST", "<a><stampAt>2</stampAt><b>any</b></a>");
    }

    @Test
    public void comparesJsonBodies() throws Exception {
        file("ValidateRequest=json|IgnoreOrder|RequestLines=1,1", "{\"a\":1,\"b\":[1,{\"c\":null}]}")
                .send("POST", "{\"b\":[{\"c\":null},1],\"a\":1}");
        String message = failure(file("ValidateRequest=json|RequestLines=1,1", "{\"a\":\"x\",\"b\":2}"), "POST", "{\"a\":\"y\",\"b\":2}");
        assertTrue(message, message.contains("The value of the element 'a' does not match") && message.contains("Expected: x") && message.contains("Actual: y"));
        // JSON member order counts unless IgnoreOrder is set.
        assertFails("Element name does not match", file("ValidateRequest=json|RequestLines=1,1", "{\"a\":1,\"b\":2}"), "POST", "{\"b\":2,\"a\":1}");
    }

    @Test
    public void comparesEachNdjsonLine() throws Exception {
        Exchange exchange = file("ValidateRequest=ndjson|RequestLines=1,2", "{\"a\":1}", "{\"a\":2}");
        exchange.send("POST", "{\"a\":1}\n{\"a\":2}\n");
        // The reported line index is zero-based, so the second line is index 1.
        assertFails("JSON line index: 1", exchange, "POST", "{\"a\":1}\n{\"a\":3}\n");
        // A missing line is reported as a line count mismatch of 2 expected against 1 actual.
        assertFails("Expected: 2\r\nActual: 1", exchange, "POST", "{\"a\":1}\n");
    }

    @Test
    public void malformedBodiesFailValidation() throws Exception {
        // Each row gives a format, a well-formed expected body, and a truncated actual body.
        for (String[] body : new String[][]{{"xml", "<a/>", "<a>"}, {"json", "{}", "{\"a\":"}}) {
            Exchange exchange = file("ValidateRequest=" + body[0] + "|RequestLines=1,1", body[1]);
            assertThrows(ValidationFailedException.class, () -> exchange.send("POST", body[2]));
        }
    }
}
