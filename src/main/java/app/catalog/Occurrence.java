/*
 * Catalog entry for an occurrence inside an Index. Its id comes from classification_id, which
 * links it to a Classification. It adds a density-dependent icon URL and optional synonyms, and
 * Index.search uses the synonyms.
 */
package app.catalog;

import app.config2.ConfigException;
import app.config2.ConfigReader;
import app.core.AppRegistry;
import plist.PlistDict;

import java.util.List;

public class Occurrence extends Entry {

    private String iconUrl;
    private final List synonyms;

    public Occurrence(PlistDict source, ConfigReader parent) throws ConfigException {
        super(source, parent);
        // Tries the densest icon first: xxhigh, otherwise xhigh, depending on what AppRegistry
        // reports.
        if (AppRegistry.isXxhighDensity()) {
            this.iconUrl = ConfigReader.getOptionalString(source, "icon_xxhigh_url",
                    null, true);
        } else if (AppRegistry.isXhighDensity()) {
            this.iconUrl = ConfigReader.getOptionalString(source, "icon_xhigh_url",
                    null, true);
        }
        // If that gave no usable URL, falls back to the high or low icon, so iconUrl ends as
        // either null or a non-blank string.
        if (this.iconUrl == null || this.iconUrl.trim().length() == 0) {
            if (AppRegistry.isHighDensity()) {
                this.iconUrl = ConfigReader.getOptionalString(source, "icon_high_url",
                        null, true);
            } else {
                this.iconUrl = ConfigReader.getOptionalString(source, "icon_low_url",
                        null, true);
            }
            if (this.iconUrl != null && this.iconUrl.trim().length() == 0) {
                this.iconUrl = null;
            }
        }
        // Null when absent; hasSynonyms covers both the null and the empty case.
        this.synonyms = ConfigReader.getStringArray(source, "synonyms", null, true);
    }

    static ConfigReader.ItemParser factory() {
        return new ConfigReader.ItemParser() {
            @Override
            public Occurrence parse(PlistDict source, ConfigReader parent) 
                    throws ConfigException {
                return new Occurrence(source, parent);
            }
        };
    }

    @Override
    protected String idKey() {
        return "classification_id";
    }
    
    public Index getIndex() {
        // Assumes the parent is the Index that parsed this occurrence; any other parent makes this
        // cast fail.
        return (Index) this.parent;
    }

    public List getSynonyms() {
        return this.synonyms;
    }
    
    public boolean hasSynonyms() {
        return this.synonyms != null && this.synonyms.size() > 0;
    }

}
