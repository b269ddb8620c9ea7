/*
 * Checks the static catalog returned by SalesCloudTableCatalog.getTableDefinitions(), which maps
 * titles to property tables holding the type, API name, href and key column. One test checks
 * sample entries and the total count, and the other checks every entry for consistent key columns,
 * parent paths and unique-id select paths.
 */
package NorviNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import org.junit.Test;

public class SalesCloudTableCatalogTest {

    @Test
    public void looksUpTablesAndViewsByTitle() {
        Hashtable<String, Hashtable<String, String>> definitions = SalesCloudTableCatalog.getTableDefinitions();
        Hashtable<String, String> addresses = definitions.get("AccountAddresses");
        assertEquals("TABLE", addresses.get("type"));
        assertEquals("Address", addresses.get("other:apiName"));
        assertEquals("/crmRestApi/resources/latest/accounts/{PartyNumber}/child/Address", addresses.get("other:href"));
        Hashtable<String, String> attachments = definitions.get("ActivityAttachments");
        assertEquals("VIEW", attachments.get("type"));
        // The view entry stores its API name under a lowercase key, so the camel-case lookup used
        // for tables returns null.
        assertEquals("Attachments", attachments.get("other:apiname"));
        assertNull(attachments.get("other:apiName"));
        assertNull(definitions.get("NoSuchTable"));
        assertEquals(80, SalesCloudTableCatalog.getTableDefinitions().size());
    }

    @Test
    public void pathsExtendTheirParentsAndKeyColumnsAreExact() {
        for (Hashtable<String, String> entry : SalesCloudTableCatalog.getTableDefinitions().values()) {
            String key = entry.get("other:keycolumnname");
            // Trimming must leave the key column unchanged, so stored names carry no surrounding
            // spaces.
            assertEquals(entry.get("title"), key.trim(), key);
            String parent = entry.get("other:parenthref");
            // A child href must extend its parent path followed by a slash.
            assertTrue(entry.get("title"), parent == null || parent.isEmpty() || entry.get("other:href").startsWith(parent + "/"));
            String selectPath = entry.get("other:selectpathforuniqueid");
            if (selectPath != null) {
                String href = entry.get("other:href");
                // A select path is either the href plus the key column in braces or a query on the
                // href.
                assertTrue(selectPath, selectPath.equals(href + "/{" + key + "}") || selectPath.startsWith(href + "?q="));
            }
        }
    }
}
