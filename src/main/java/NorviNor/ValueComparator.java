package NorviNor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares two URLs or URL-form values: the addresses must be equal and the query parameters the
 * same, in any order, apart from the skipped ones.
 */
public class ValueComparator {

    private String[] skippedParameters = new String[0];

    /** Lower-cased names of the parameters to leave out on both sides. */
    public void setSkippedParameters(String[] names) {
        skippedParameters = names;
    }

    public boolean compare(String expected, String actual, StringBuilder failureMessage) {
        if (address(expected).equals(address(actual)) && parameters(expected).equals(parameters(actual))) {
            return true;
        }
        failureMessage.append("The value does not match. Expected: ").append(expected).append(" Actual: ").append(actual);
        return false;
    }

    private static String address(String value) {
        int query = value.indexOf('?');
        return query < 0 ? value : value.substring(0, query);
    }

    /** The parameters that are not skipped, sorted. */
    private List<String> parameters(String value) {
        List<String> kept = new ArrayList<String>();
        int query = value.indexOf('?');
        if (query >= 0) {
            for (String parameter : TextUtils.split(value.substring(query + 1), "&")) {
                String name = TextUtils.split(parameter, "=")[0].toLowerCase();
                if (parameter.length() > 0 && !TextUtils.contains(skippedParameters, name)) {
                    kept.add(parameter);
                }
            }
        }
        Collections.sort(kept);
        return kept;
    }
}
