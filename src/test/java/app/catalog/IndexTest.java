/*
 * Tests for Index search over a plist catalog built in memory. The catalog has five occurrences in
 * one classification, two of them with synonyms, and a search_only flag that decides whether a
 * blank query lists everything. A search result holds a list of initial-letter keys and a matching
 * list of groups of Occurrence objects. The titles helper flattens these in order, so each
 * assertion checks both grouping and sorting.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plist.PlistParser;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /**
     * Title and synonyms are pasted into the XML unescaped, so test values must not contain markup
     * characters.
     */
    private static String occurrence(String title, String... synonyms) {
        StringBuilder sb = new StringBuilder("<dict><key>classification_id</key><string>c1</string>"
                + "<key>title</key><string>" + title + "</string><key>synonyms</key><array>");
        for (String s : synonyms) {
            sb.append("<string>").append(s).append("</string>");
        }
        // The StringBuilder is turned into a String by the concatenation.
        return sb + "</array></dict>";
    }

    /**
     * searchOnly becomes the search_only string, either 0 or 1, in the catalog dict.
     */
    private static Index index(String searchOnly) throws Exception {
        return new Index(PlistParser.parseString("<plist version=\"1.0\"><dict>"
                + "<key>search_only</key><string>" + searchOnly + "</string>"
                + "<key>classifications</key><array><dict><key>id</key><string>c1</string>"
                + "<key>title</key><string>Restmüll</string></dict></array>"
                + "<key>occurrences</key><array>"
                + occurrence("Altpapier", "Zeitung") + occurrence("Ahornlaub") + occurrence("Kastanien")
                + occurrence("Öl") + occurrence("Batterien", "Akku")
                + "</array></dict></plist>"), null);
    }

    /**
     * Groups are walked in key order and items in group order, so the list shows both orders at
     * once.
     */
    private static List<String> titles(Index.SearchResult result) {
        List<String> titles = new ArrayList<>();
        for (Object group : result.getGroups()) {
            for (Object o : (List) group) {
                titles.add(((Occurrence) o).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void searchGroupsByFoldedInitialAndMatchesTitlesAndSynonyms() throws Exception {
        Index index = index("0");
        assertEquals("Restmüll", index.findClassification("c1").getTitle());
        // With search_only 0, a blank query lists every entry. Öl is filed under O, giving keys A,
        // B, K and O, with titles sorted across and within groups.
        Index.SearchResult all = index.search(" ");
        assertEquals(List.of("A", "B", "K", "O"), all.getKeys());
        assertEquals(List.of("Ahornlaub", "Altpapier", "Batterien", "Kastanien", "Öl"), titles(all));
        // one letter matches only at the start, longer queries anywhere, case ignored
        assertEquals(List.of("Ahornlaub", "Altpapier", "Batterien"), titles(index.search("a"))); // Akku
        // Longer queries match inside a title and ignore case: "IEN" finds Batterien and
        // Kastanien.
        assertEquals(List.of("Batterien", "Kastanien"), titles(index.search("IEN")));
        // A match on the synonym Zeitung reports the occurrence by its title, Altpapier.
        assertEquals(List.of("Altpapier"), titles(index.search("zeit")));
        // The umlaut in the query is folded, so only the O key comes back.
        assertEquals(List.of("O"), index.search("Öl").getKeys());
    }

    @Test
    public void searchOnlyIndexListsNothingWithoutAQuery() throws Exception {
        Index index = index("1");
        // With search_only 1 and a null query, the result's keys and groups are null, not empty,
        // so callers must check for null.
        Index.SearchResult none = index.search(null);
        assertNull(none.getKeys());
        assertNull(none.getGroups());
        // A synonym prefix ("akk" in Akku) still finds the occurrence in search-only mode.
        assertEquals(List.of("Batterien"), titles(index.search("akk")));
    }
}
