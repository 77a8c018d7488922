/*
 * Catalog entry that Index collects from its classifications list and looks up by id; Entry parses
 * all of its fields.
 */
package app.catalog;

import app.config2.ConfigException;
import app.config2.ConfigReader;
import plist.PlistDict;

public class Classification extends Entry {
    
    public Classification(PlistDict source, ConfigReader parent) throws ConfigException {
        super(source, parent);
	}

    /**
     * Parser that Index passes to ConfigReader.getItems for each classifications item.
     */
    static ConfigReader.ItemParser factory() {
        return new ConfigReader.ItemParser() {
            @Override
            public Classification parse(PlistDict source, ConfigReader parent) throws ConfigException {
                return new Classification(source, parent);
            }
        };
    }

}
