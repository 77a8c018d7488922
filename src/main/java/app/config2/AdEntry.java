/*
 * Holds one ad dictionary as a ConfigReader under its owner and keeps only its "key" string;
 * parser() returns an ItemParser that builds one entry for each dictionary.
 */
package app.config2;

import plist.PlistDict;

/**
 * An ad of the configuration, kept by its key.
 */
public class AdEntry extends ConfigReader {

    private final String key;

    private AdEntry(PlistDict source, ConfigReader owner) throws ConfigException {
        super(owner);
        key = getString(source, "key");
    }

    public static ItemParser parser() {
        return new ItemParser() {
            @Override
            public ConfigReader parse(PlistDict source, ConfigReader owner) throws ConfigException {
                return new AdEntry(source, owner);
            }
        };
    }

    public String getKey() {
        return key;
    }
}
