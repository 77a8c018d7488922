/*
 * Base for catalog entries: the constructor reads an id, a title, an optional subtitle and a
 * nested descriptions list from one dictionary. The overridable idKey chooses which key holds the
 * id.
 */
package app.catalog;

import app.config2.ConfigException;
import app.config2.ConfigNode;
import app.config2.ConfigReader;
import plist.PlistDict;

import java.util.List;

public abstract class Entry extends ConfigNode {

	private final String id;
	private final String title;
	private final String subtitle;
	private final List descriptions;

    public Entry(PlistDict source, ConfigReader parent) throws ConfigException {
        super(source, parent);
		// idKey runs inside this constructor before subclass fields are set, so an override must
		// return a constant and not read subclass state; Occurrence returns classification_id
		// here.
		this.id = ConfigReader.getString(source, this.idKey());
		this.title = ConfigReader.getString(source, "title");
		this.subtitle = ConfigReader.getOptionalString(source, "subtitle", null, true);
		this.descriptions = loadDescriptions(source);
	}

    private List loadDescriptions(final PlistDict source) throws ConfigException {
        // Passes this entry as the parent of each Description it parses.
        return ConfigReader.getItemsOptional(Description.factory(), "descriptions", source, this, true);
    }

    public String getId() {
        return this.id;
    }

    public List getDescriptions() {
        return this.descriptions;
    }

    /**
     * Gibt den ID-Schlüssel innerhalb der Daten zurück.
     * 
     * <p>Standardwert: <code>"id"</code>
     * 
     * @return ID-Schlüssel
     */
    protected String idKey() {
        return "id";
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return title;
    }

}
