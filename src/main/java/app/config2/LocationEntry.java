/*
 * Parses a pickup location from a dictionary: key and name are read with getString, and the
 * address is optional with a null default. parser wraps the private constructor as an ItemParser.
 * empty() returns one shared instance with an empty key and name and no address.
 */
package app.config2;

import plist.PlistDict;

/**
 * A pickup location: key, name and address.
 */
public class LocationEntry extends ConfigReader {

    /**
     * Built once when the class loads by the constructor without arguments, which has no owner.
     */
    private static final LocationEntry EMPTY = new LocationEntry();

    private final String key;
    private final String name;
    private final String address;

    private LocationEntry() {
        key = "";
        name = "";
        address = null;
    }

    private LocationEntry(PlistDict source, ConfigReader owner) throws ConfigException {
        super(owner);
        key = getString(source, "key");
        name = getString(source, "name");
        // A location with no "address" keeps null.
        address = getOptionalString(source, "address", null, true);
    }

    public static ItemParser parser() {
        return new ItemParser() {
            @Override
            public ConfigReader parse(PlistDict source, ConfigReader owner) throws ConfigException {
                return new LocationEntry(source, owner);
            }
        };
    }

    public static LocationEntry empty() {
        return EMPTY;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
