/*
 * Parses one catalog index: display labels, an optional custom button, default HTML, the
 * search_only flag, classifications mapped by id and the list of occurrences. Each occurrence
 * carries a classification id, and findClassification resolves it against the map. search filters
 * occurrences by title or synonym and groups them under a folded first letter. It returns a
 * SearchResult holding parallel lists of group keys and sorted groups. The fields are not changed
 * after construction, and search builds new structures on each call.
 */
package app.catalog;

import app.config2.ConfigException;
import app.config2.ConfigNode;
import app.config2.ConfigReader;
import plist.PlistDict;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class Index extends ConfigNode {

    private final String htmlDefault; 
    private final String classificationLabel;
    private final String occurrenceLabel;
    private final String customButtonLabel;
    private final String customButtonUrl;
    private final boolean searchOnly;
    /**
     * Unmodifiable map from id to Classification.
     */
    private final Map classificationsById;
    /**
     * Occurrences in the order getItems returned them; search walks this list.
     */
    private final List occurrences;

    public Index(PlistDict source, ConfigReader parent) throws ConfigException {
        super(source, parent);
        this.htmlDefault = ConfigReader.getOptionalString(source, "html_default", null,
                true);
        this.classificationLabel = ConfigReader.getOptionalString(source,
                "details_label_classification", null, true);
        this.occurrenceLabel = ConfigReader.getOptionalString(source,
                "details_label_occurrence", null, true);
        this.customButtonLabel = ConfigReader.getOptionalString(source,
                "details_custom_button_label", null, true);
        this.customButtonUrl = ConfigReader.getOptionalString(source,
                "details_custom_button_url", null, true);
        // Defaults to false; without the flag, an empty query lists every occurrence.
        this.searchOnly = ConfigReader.getBoolean(source, "search_only", false, true);
        List classifications = ConfigReader.getItems(Classification.factory(),
                "classifications", source, this);
        Map byId = new HashMap();
        for (Iterator it = classifications.iterator(); it.hasNext();) {
            Classification classification = (Classification) it.next();
            // With duplicate ids, the later classification replaces the earlier one in the map.
            byId.put(classification.getId(), classification);
        }
        this.classificationsById = Collections.unmodifiableMap(byId);
        this.occurrences = ConfigReader.getItems(Occurrence.factory(), "occurrences",
                source, this);
    }

    public Classification findClassification(String id) {
        // Returns null for an id that has no classification.
        return (Classification) this.classificationsById.get(id);
    }

    public String getCustomButtonLabel() {
        return this.customButtonLabel;
    }

    public String getCustomButtonUrl() {
        return this.customButtonUrl;
    }

    public String getHtmlDefault() {
        return this.htmlDefault;
    }

    public String getClassificationLabel() {
        return this.classificationLabel;
    }

    public String getOccurrenceLabel() {
        return this.occurrenceLabel;
    }

    /**
     * Sucht alle Vorkommen, bei denen der Suchbegriff im Vorkommens- oder
     * Synonymnamen auftaucht.
     * 
     * @param query Suchbegriff
     * @return Suchergebnis
     */
    public SearchResult search(String query) {
        // A blank query counts as no query; the query is not trimmed after this check, so
        // surrounding spaces still take part in matching.
        if (query != null && query.trim().length() == 0)
            query = null;
        // In search-only mode an empty query yields a result whose keys and groups are both null,
        // not empty lists.
        if (query == null && this.searchOnly)
            return new SearchResult(null, null);
        // A query longer than one character matches anywhere in the text, while a single character
        // matches only at the start. For example, "ei" becomes .*(?i) plus the quoted "ei" plus
        // .*, which matches "Weide"; "e" gets no leading .*, so it matches only titles starting
        // with e or E. Pattern.quote keeps regex characters in the query literal.
        String pattern = query == null ? null
                : (query.length() > 1 ? ".*" : "") + "(?i)" + 
                Pattern.quote(query) + ".*";
        boolean all = pattern == null;
        // German collation at SECONDARY strength ignores case differences but still separates
        // accented letters, so "eiche" equals "Eiche" while "a" and "ä" differ.
        final Collator coll = Collator.getInstance(Locale.GERMAN);
        coll.setStrength(Collator.SECONDARY);
        // Keys sort in plain String order, so digits and other symbols come before A to Z.
        Map groups = new TreeMap();
        Comparator comp = new Comparator<Occurrence>() {

            @Override
            public int compare(Occurrence o1, Occurrence o2) {
                return coll.compare(o1.getTitle(), o2.getTitle());
            }

        };
        for (Iterator it = this.occurrences.iterator(); it.hasNext();) {
            Occurrence occurrence = (Occurrence) it.next();
            String title = occurrence.getTitle();
            // String.matches must match the whole string, which is why the pattern ends in .* and,
            // for longer queries, also starts with it.
            boolean match = all || title.matches(pattern);
            if (!match && occurrence.hasSynonyms()) {
                List synonyms = occurrence.getSynonyms();
                // Stops at the first matching synonym.
                for (Iterator it2 = synonyms.iterator(); it2.hasNext() && !match;) {
                    String syn = (String) it2.next();
                    match = syn.matches(pattern);
                }
            }
            if (match) {
                // group key: upper-case first letter with umlauts folded
                String key = title.substring(0, 1).toUpperCase(
                        Locale.GERMAN).replace("Ä", "A").replace("Ü", "U")
                        .replace("Ö", "O");
                // For example, "ölbaum" upper-cases to "Ö" and is filed under "O" with "Obst"; a
                // title must have at least one character or substring throws.
                TreeSet group = (TreeSet) groups.get(key);
                if (group == null) {
                    // Each group is a TreeSet ordered by the collator, so occurrences whose titles
                    // compare equal, such as ones that differ only in case, are kept once: the one
                    // added first.
                    group = new TreeSet(comp);
                    groups.put(key, group);
                }
                group.add(occurrence);
            }
        }
        List keys = new ArrayList();
        List values = new ArrayList();
        // Copies each sorted set into an unmodifiable list and keeps the two lists aligned, so
        // keys.get(i) labels groups.get(i).
        for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            keys.add(key);
            List group = new ArrayList();
            group.addAll((TreeSet) entry.getValue());
            values.add(Collections.unmodifiableList(group));
        }
        return new SearchResult(keys, values);
    }

    public boolean hasCustomButton() {
        // The button counts only when both label and url are non-null and non-empty.
        return this.customButtonLabel != null && this.customButtonLabel.length() != 0
                && this.customButtonUrl != null && this.customButtonUrl.length() != 0;
    }

    public boolean hasHtmlDefault() {
        // Unlike hasCustomButton, this also counts an empty string as present.
        return this.htmlDefault != null;
    }

    public boolean isSearchOnly() {
        return this.searchOnly;
    }

    @Override
    protected List getChildLists() {
        List childLists = new ArrayList();
        // Only the occurrences are reported as children; classifications are not in this list. A
        // null occurrences list is replaced by an empty one.
        childLists.add(this.occurrences == null ? new ArrayList() : this.occurrences);
        return childLists;
    }

    /**
     * Container für ein Suchergebnis.
     */
    public static class SearchResult {
        
        private final List keys;
        private final List groups;
        
        private SearchResult(List keys, List groups) {
            // Null lists stay null, which marks the search-only result for an empty query.
            this.keys = keys != null ? Collections.unmodifiableList(keys) : keys;
            this.groups = groups != null ? Collections.unmodifiableList(groups) : groups;
        }
        
        public List getKeys() {
            return this.keys;
        }
        
        public List getGroups() {
            return this.groups;
        }
        
    }

}
