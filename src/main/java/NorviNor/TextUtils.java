/*
 * Small string, number, path, charset and Base64 helpers shared by the validator classes. A null
 * or empty charset name means UTF-8 throughout, and isEmpty treats null the same as "".
 */
package NorviNor;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text helpers of the validator.
 */
public final class TextUtils {

    /**
     * Has only static members, so it is never instantiated.
     */
    private TextUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * For example, ifEmpty(null, "x") and ifEmpty("", "x") both give "x".
     */
    public static String ifEmpty(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }

    /** The number in text, or fallback when text is empty or not a number. */
    public static int toInt(String text, int fallback) {
        try {
            // null and "" are caught by isEmpty before parseInt can trim them; " 42 " gives 42,
            // while "4x" or a value outside the int range throws and gives fallback.
            return isEmpty(text) ? fallback : parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int parseInt(String text) {
        // Unlike toInt, this lets NumberFormatException through to the caller.
        return Integer.parseInt(text.trim());
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String numberToString(Number value) {
        return String.valueOf(value);
    }

    /** The message of e, or its class name when it has none. */
    public static String errorMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /** Splits at every literal delimiter, keeping empty pieces. */
    public static String[] split(String text, String delimiter) {
        // Pattern.quote makes "." or "|" match literally, and the limit -1 keeps trailing empty
        // pieces, so split("/a/", "/") gives "", "a", "".
        return text.split(Pattern.quote(delimiter), -1);
    }

    public static String replace(String text, String oldText, String newText) {
        return text.replace(oldText, newText);
    }

    public static String replaceRegex(String text, String regex, String replacement) {
        return text.replaceAll(regex, replacement);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // regionMatches returns false rather than throwing when prefix is longer than text.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; null against a non-null value does not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String[] list, String value) {
        return Arrays.asList(list).contains(value);
    }

    public static boolean listContains(List list, String value, boolean ignoreCase) {
        for (Object item : list) {
            // Ignoring case compares String.valueOf(item), so a null item matches "null"; the
            // case-sensitive path uses equals, so only String items can match.
            if (ignoreCase ? equalsIgnoreCase(String.valueOf(item), value) : value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** Replaces {0}, {1}… in pattern with the arguments. */
    public static String format(String pattern, String[] arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // Placeholders are replaced in index order, so format("{0}-{1}", {"a", "b"}) gives
            // "a-b".
            pattern = pattern.replace("{" + i + "}", arguments[i]);
        }
        return pattern;
    }

    public static String combinePath(String folder, String file) {
        return Paths.get(folder, file).toString();
    }

    /** The folder part of path, "" when it has none. */
    public static String getDirectory(String path) {
        // A bare file name such as "Body.txt" has no parent, which gives "".
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static byte[] getBytes(String text, String charset) {
        return text.getBytes(charset(charset));
    }

    public static String decode(byte[] bytes, String charset) {
        // A null array decodes to "" instead of throwing.
        return bytes == null ? "" : new String(bytes, charset(charset));
    }

    public static String bytesToText(byte[] bytes) {
        return decode(bytes, "");
    }

    private static Charset charset(String name) {
        // Charset.forName throws for a name the platform does not know.
        return isEmpty(name) ? StandardCharsets.UTF_8 : Charset.forName(name);
    }

    /** Splits at the delimiter and trims each piece, dropping empty pieces when skipEmpty. */
    public static String[] splitLines(String text, boolean skipEmpty, String delimiter) {
        List<String> lines = new ArrayList<String>();
        for (String line : split(text, delimiter)) {
            // Pieces are trimmed before the empty check, so whitespace-only pieces also count as
            // empty: splitLines(" a ;; b ", true, ";") gives "a", "b", and with skipEmpty false it
            // gives "a", "", "b".
            line = line.trim();
            if (!skipEmpty || line.length() > 0) {
                lines.add(line);
            }
        }
        return lines.toArray(new String[0]);
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String encodeText(String text) {
        return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads Base64 that may be split over lines. */
    public static byte[] decodeBytes(String text) {
        // The MIME decoder skips line separators and any other characters outside the Base64
        // alphabet, so text wrapped over several lines decodes as one.
        return Base64.getMimeDecoder().decode(text);
    }

    public static String decodeText(String text) {
        // Always decodes as UTF-8, whatever charset the request uses.
        return new String(decodeBytes(text), StandardCharsets.UTF_8);
    }
}
