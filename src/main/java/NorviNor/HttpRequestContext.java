package NorviNor;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * The request under test. The caller implements it and hands it to the HttpOfflineTestValidator
 * constructor.
 */
public interface HttpRequestContext {

    /** Path of the test file. */
    String getTestFile();

    String getUrl();

    /** Charset of request and response text; empty means UTF-8. */
    String getCharset();

    /** Size of the chunks the response is transferred in; below 1 a default is used. */
    int getBufferSize();

    /** Where the response body goes; null sends it to the builder's writeData. */
    OutputStream getOutputStream();

    /** Header name to value, as sent. */
    Hashtable getRequestHeaders();

    /** Further headers; only the keys, the header names, are read. */
    Hashtable getOtherHeaders();

    Hashtable getCookies();

    /** True when request and response lines are joined without line terminators. */
    boolean isBinaryData();

    /** Settings such as "CloseStreamAfterTransfer=False"; may be null. */
    List getSettings();
}
