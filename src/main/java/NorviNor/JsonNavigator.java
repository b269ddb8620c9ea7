package NorviNor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * Walks a JSON document by paths such as "/[1]/[2]": "/" is the root and each [n] is the n-th
 * member of an object or item of an array, counting from 1.
 */
public class JsonNavigator {

    private JsonElement root;
    private String xPath = "/";
    private JsonElement element;
    /** A member's name; an array item takes the name of its array, the root is "json". */
    private String name = "json";

    public void setJson(String json) throws OfflineTestException {
        try {
            root = JsonParser.parseString(json);
        } catch (JsonParseException e) {
            throw new OfflineTestException("The JSON is not valid: " + TextUtils.errorMessage(e), e);
        }
        element = root;
        name = "json";
        xPath = "/";
    }

    public void setXPath(String path) throws OfflineTestException {
        Map.Entry<String, JsonElement> found = new AbstractMap.SimpleEntry<String, JsonElement>("json", root);
        for (String segment : TextUtils.split(path, "/")) {
            if (segment.length() > 0) {
                found = child(found, TextUtils.parseInt(segment.substring(1, segment.length() - 1)) - 1, path);
            }
        }
        xPath = path;
        name = found.getKey();
        element = found.getValue();
    }

    public String getXPath() {
        return xPath;
    }

    /** 0 for an object, 1 for an array, 2 for anything else. */
    public int getElementType() {
        return element.isJsonObject() ? 0 : element.isJsonArray() ? 1 : 2;
    }

    public String getElementName() {
        return name;
    }

    public String getQualifiedName() {
        return name;
    }

    public int getChildCount() {
        return element.isJsonObject() ? element.getAsJsonObject().size()
                : element.isJsonArray() ? element.getAsJsonArray().size() : 0;
    }

    public String getChildText(int index) throws OfflineTestException {
        return child(new AbstractMap.SimpleEntry<String, JsonElement>(name, element), index, xPath).getKey();
    }

    /** A scalar's value as written; "" for an object or an array. */
    public String getInnerText() {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.isJsonNull() ? "null" : "";
    }

    public String getOuterJson() {
        return element.toString();
    }

    private static Map.Entry<String, JsonElement> child(Map.Entry<String, JsonElement> parent, int index, String path)
            throws OfflineTestException {
        JsonElement value = parent.getValue();
        if (index >= 0 && value.isJsonObject() && index < value.getAsJsonObject().size()) {
            return new ArrayList<Map.Entry<String, JsonElement>>(value.getAsJsonObject().entrySet()).get(index);
        }
        if (index >= 0 && value.isJsonArray() && index < value.getAsJsonArray().size()) {
            return new AbstractMap.SimpleEntry<String, JsonElement>(parent.getKey(), value.getAsJsonArray().get(index));
        }
        throw new OfflineTestException("The JSON path " + path + " names no element.");
    }
}
