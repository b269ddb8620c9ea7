/*
 * Parses an XML string into a DOM and moves a cursor over its elements by path. It answers
 * questions about the element at the cursor: names, prefixes, children, attributes, its own text
 * and its markup. setXml must be called before any path is set or read, because every lookup
 * starts from the parsed document. current looks up the element lazily and caches it until setXml
 * or setXPath clears it. With ResolveXPathOnSet on, setXPath resolves the path right away, so a
 * bad path fails there rather than at the first read.
 */
package NorviNor;

import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Walks an XML document by paths such as "/[1]/item[2]": "/[1]" is the root element, "[n]" the
 * n-th child element, "name" the first and "name[n]" the n-th child element of that local name,
 * counting from 1. Names keep their prefixes, as the parser is not namespace-aware.
 */
public class XmlNavigator {

    /**
     * On by default, so a path that names no element throws in setXPath.
     */
    private boolean resolveXPathOnSet = true;
    private Document document;
    private String xPath = "";
    /** The element at xPath, or null while it is not resolved. */
    private Element element;

    /** Takes "ResolveXPathOnSet=true" or "ResolveXPathOnSet=false". */
    public void setConfig(String setting) {
        // The prefix is matched ignoring case, and any other setting is ignored.
        if (TextUtils.startsWith(setting, "ResolveXPathOnSet=", true)) {
            // substring(18) skips the 18 characters of "ResolveXPathOnSet="; parseBoolean treats
            // anything but "true", in any case, as false.
            resolveXPathOnSet = Boolean.parseBoolean(setting.substring(18).trim());
        }
    }

    public void setXml(String xml) throws OfflineTestException {
        try {
            // The default factory is not namespace-aware, so getNodeName returns names with their
            // prefix, such as "ns:item".
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new OfflineTestException(TextUtils.errorMessage(e), e);
        }
        // Dropping the cached element makes the next read resolve the kept xPath against the new
        // document.
        element = null;
    }

    public void setXPath(String path) throws OfflineTestException {
        // The path is stored before it is resolved, so after a failure getXPath still returns it
        // and later reads throw again.
        xPath = path;
        element = null;
        if (resolveXPathOnSet) {
            current();
        }
    }

    public String getXPath() {
        return xPath;
    }

    public boolean hasXPath(String path) {
        // Looks the path up without moving the cursor and without throwing for a path that names
        // no element.
        return find(path) != null;
    }

    public String getElementName() throws OfflineTestException {
        return nameParts(current().getNodeName())[1];
    }

    public String getElementPrefix() throws OfflineTestException {
        return nameParts(current().getNodeName())[0];
    }

    public String getQualifiedName() throws OfflineTestException {
        return current().getNodeName();
    }

    public int getChildCount() throws OfflineTestException {
        int count = 0;
        // Counts by asking for positions 1, 2, … until one is missing; every probe scans again
        // from the first child.
        while (child(current(), "", count + 1) != null) {
            count++;
        }
        return count;
    }

    public String getChildName(int index) throws OfflineTestException {
        // index counts from 0 and must be below getChildCount; it is turned into the 1-based
        // position that child expects.
        return child(current(), "", index + 1).getNodeName();
    }

    public String getChildPrefix(int index) throws OfflineTestException {
        return nameParts(getChildName(index))[0];
    }

    public int getAttributeCount() throws OfflineTestException {
        // Attribute indexes count from 0 and must be below this count.
        return current().getAttributes().getLength();
    }

    public String getAttributeName(int index) throws OfflineTestException {
        return nameParts(current().getAttributes().item(index).getNodeName())[1];
    }

    public String getAttributePrefix(int index) throws OfflineTestException {
        return nameParts(current().getAttributes().item(index).getNodeName())[0];
    }

    public String getAttributeValue(int index) throws OfflineTestException {
        return current().getAttributes().item(index).getNodeValue();
    }

    /** The element's own text and CDATA, without its children's, trimmed. */
    public String getInnerText() throws OfflineTestException {
        StringBuilder text = new StringBuilder();
        // Only direct text and CDATA children are joined: for <a> x <b>y</b> z </a> this gives " x
        // z ", which is trimmed to "x  z".
        for (Node node = current().getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        return text.toString().trim();
    }

    public String getOuterXml() throws OfflineTestException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Leaving out the declaration makes the output just the element's own markup.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter xml = new StringWriter();
            // Serializes only the current element and what lies below it, not the whole document.
            transformer.transform(new DOMSource(current()), new StreamResult(xml));
            return xml.toString();
        } catch (Exception e) {
            throw new OfflineTestException(TextUtils.errorMessage(e), e);
        }
    }

    private Element current() throws OfflineTestException {
        if (element == null) {
            // The lookup runs only while nothing is cached; setXml and setXPath clear the cache.
            element = find(xPath);
            if (element == null) {
                throw new OfflineTestException("The XPath " + xPath + " names no element.");
            }
        }
        return element;
    }

    private Element find(String path) {
        Node node = document;
        // For "/[1]/item[2]" the pieces are "", "[1]" and "item[2]": the empty piece is skipped,
        // "[1]" takes the first child element of the document, which is the root, and "item[2]"
        // takes the root's second child element named item.
        for (String segment : TextUtils.split(path, "/")) {
            // Once a step finds nothing, node stays null and the remaining pieces are skipped.
            if (node != null && segment.length() > 0) {
                int bracket = segment.indexOf('[');
                // A piece without a bracket, such as "item", takes the first child of that name.
                node = bracket < 0 ? child(node, segment, 1)
                        : child(node, segment.substring(0, bracket), TextUtils.parseInt(segment.substring(bracket + 1, segment.length() - 1)));
            }
        }
        // The paths "" and "/" stop at the document node, which is not an Element, so they give
        // null.
        return node instanceof Element ? (Element) node : null;
    }

    /** The position-th child element, counting only those of the local name when it is not empty. */
    private static Element child(Node parent, String localName, int position) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // position is decremented only for matching elements, so position 3 returns the third
            // match; position 0 or below never reaches 0 and gives null.
            if (node instanceof Element && (localName.length() == 0 || nameParts(node.getNodeName())[1].equals(localName)) && --position == 0) {
                return (Element) node;
            }
        }
        return null;
    }

    /** The prefix ("" when none) and the local name of a name as written. */
    private static String[] nameParts(String name) {
        int colon = name.indexOf(':');
        // "ns:item" splits into "ns" and "item"; without a colon, indexOf returns -1, so
        // substring(0) keeps the whole name and the prefix is "".
        return new String[]{colon < 0 ? "" : name.substring(0, colon), name.substring(colon + 1)};
    }
}
