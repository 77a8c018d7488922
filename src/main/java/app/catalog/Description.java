/*
 * Holds an optional text and url read from one dictionary in an entry's descriptions list; Entry
 * obtains the parser through factory.
 */
package app.catalog;

import app.config2.ConfigException;
import app.config2.ConfigReader;
import plist.PlistDict;

public class Description extends ConfigReader {
	
	private final String text;
	private final String url;
	
	public Description(PlistDict source, ConfigReader parent) throws ConfigException {
        super(parent);
		// Both values default to null, so callers must handle a description that has neither text
		// nor url.
		this.text = ConfigReader.getOptionalString(source, "text", null, true);
		this.url = ConfigReader.getOptionalString(source, "url", null, true);
	}

    static ItemParser factory() {
        return new ItemParser() {
            @Override
            public Description parse(PlistDict source, ConfigReader parent) throws ConfigException {
                return new Description(source, parent);
            }
        };
    }

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }

}
