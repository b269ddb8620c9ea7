package NorviNor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The test file that is being worked through and the position in it.
 */
public class TestState {

    public String activeTestName;
    public String[] fileLines = new String[0];
    /** The whole text of the loaded test file, "" when none is loaded. */
    public String fileText = "";
    public int lineIndex;

    /**
     * Reads the test file and starts at its first line, unless it is already the active one.
     */
    public void load(String testName, HttpRequestContext context) throws OfflineTestException {
        if (testName.equals(activeTestName)) {
            return;
        }
        String text;
        try {
            text = TextUtils.decode(Files.readAllBytes(Paths.get(testName)), context.getCharset());
        } catch (IOException e) {
            throw new OfflineTestException("Cannot read the test file " + testName + ": " + TextUtils.errorMessage(e), e);
        }
        fileText = text;
        fileLines = text.split("\r?\n");
        activeTestName = testName;
        lineIndex = 0;
    }

    public void clear() {
        activeTestName = null;
        fileLines = new String[0];
        fileText = "";
        lineIndex = 0;
    }

    public void reset() {
        lineIndex = 0;
    }
}
