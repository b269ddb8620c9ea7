/*
 * Holds the options of one directive line as plain public fields. A line that sets nothing gets
 * these defaults: request type "text", case-sensitive, order kept, every flag off and no ranges.
 */
package NorviNor;

/**
 * What the directive line of one request asks for. Line ranges are 1-based line numbers of the
 * test file, -1 when not given.
 */
public class ValidationDirectives {

    public String[] lines;
    public int requestHeadersStart = -1;
    public int requestHeadersEnd = -1;
    public int requestLinesStart = -1;
    public int requestLinesEnd = -1;
    public int responseHeadersStart = -1;
    public int responseHeadersEnd = -1;
    public int responseLinesStart = -1;
    public int responseLinesEnd = -1;
    public String requestType = "text";
    public boolean caseSensitive = true;
    public boolean ignoreOrder;
    public boolean validateRequestHeaders;
    public boolean encodeRequest;
    public boolean encodeResponse;
    public boolean fireDisconnect;
    public boolean fireTimeout;
    public boolean normalizeNewlines;
    public boolean resetConnection;
    public boolean interrupted;
    public boolean incompleteResponse;
    public String statusCode;
    public String statusMessage;
    public String validateUrl;
    public String streamResponsePath;
    /**
     * These start as empty arrays rather than null, so they can be looped over without checks.
     */
    public String[] skipHeaders = new String[0];
    public String[] skipUrlParameters = new String[0];
    public String[] skipRequestElements = new String[0];
    /**
     * Set through setHttpMethod; it stays null until then.
     */
    private String httpMethod;

    public void setHttpMethod(String method) {
        httpMethod = method;
    }

    public String httpMethod() {
        return httpMethod;
    }

    /**
     * Unlike the other checks, this depends on the ValidateRequestHeaders flag and not on a range,
     * so a range alone does not switch it on.
     */
    public boolean hasRequestHeaders() {
        return validateRequestHeaders;
    }

    public boolean hasRequestLines() {
        // A range counts as given when either end is set, so a half-set range still reports true.
        return requestLinesStart != -1 || requestLinesEnd != -1;
    }

    public boolean hasResponseHeaders() {
        return responseHeadersStart != -1 || responseHeadersEnd != -1;
    }

    public boolean hasResponseLines() {
        return responseLinesStart != -1 || responseLinesEnd != -1;
    }
}
