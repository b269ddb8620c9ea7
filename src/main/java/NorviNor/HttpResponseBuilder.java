package NorviNor;

/**
 * Receives the response that the test file describes. The caller implements it.
 */
public interface HttpResponseBuilder {

    /** 0 before the status line and response headers, 1 after them. */
    void setState(int state);

    void setError(int code, String message);

    void setStatusLine(String httpVersion, int statusCode, String statusMessage);

    void setProperty(String name, String value);

    void addCookie(String name, String value, String domain, String path, String expires, boolean secure);

    /** A chunk of body data: sequence 0 is the request, 1 the response. */
    void writeData(int sequence, int length, int type, byte[] data);

    void endData(int sequence);
}
