package app.config2;

import app.util.Formatter;
import plist.PlistArray;
import plist.PlistObject;
import plist.PlistDict;
import plist.PlistString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Configuration support.
 *
 */
public abstract class ConfigReader {

    /**
     * Returns the contents of an array property, or null if it is optional and absent.
     */
    protected static PlistArray getArray(PlistDict rootObject, String key, String msg, boolean optional) throws ConfigException {
        return (PlistArray)getValue(rootObject, key, msg, PlistArray.class, optional);
    }

    /**
     * Returns a boolean property value.
     */
    protected static boolean getBoolean(PlistDict rootObject, String key, boolean defValue, boolean optional) throws ConfigException {
        // A blank string counts as absent and falls back to defValue.
        String value = getOptionalString(rootObject, key, null, optional);
        if (value == null) {
            return defValue;
        }
        // Accepts "true" in any case or "1"; anything else is false.
        return Boolean.parseBoolean(value) || value.equals("1");
    }

    /**
     * Returns a required date property value.
     */
    protected static Date getDate(PlistDict rootObject, String key) throws ConfigException {
        return getDateOptional(rootObject, key, false);
    }

    /**
     * Returns an optional date property value.
     */
    protected static Date getDateOptional(PlistDict rootObject, String key, boolean optional) throws ConfigException {
        String value = getOptionalString(rootObject, key, null, optional);
        if (value == null) {
            return null;
        }
        // Parsing goes through app.util.Formatter, and a null result becomes a ConfigException that
        // names the bad string.
        return parseDate(value, rootObject);
    }

    /**
     * Parses the specified date string.
     */
    protected static Date parseDate(String dateStr, Object source) throws ConfigException {
        Date result = Formatter.parseDate(dateStr);
        if (result == null) {
            throw new ConfigException("date invalid: " + dateStr, source);
        }
        return result;
    }

    /**
     * Returns the contents of a dictionary property, or null if it is optional and absent.
     */
    protected static PlistDict getDict(PlistDict rootObject, String key, String msg, boolean optional) throws ConfigException {
        return (PlistDict)getValue(rootObject, key, msg, PlistDict.class, optional);
    }

    private static Object getValue(PlistDict rootObject, String key, String msg, Class type, boolean optional) throws ConfigException {
        PlistObject value = rootObject.get(key);
        if (!optional && value == null) {
            throw new ConfigException(msg, rootObject);
        }
        // Needs the exact class rather than instanceof, so a subclass of the expected node type is
        // rejected.
        if (value != null && !value.getClass().equals(type)) {
            throw new ConfigException("Entry for key '" + key + "' must be of corresponding type for '" + type.getName() + "'", rootObject);
        }
        return value;
    }

    /**
     * Parse the items within an array.
     */
    protected static List parseItems(ItemParser parser, PlistArray array, ConfigReader parent) throws ConfigException {
        List lst = new ArrayList();
        List entries = array.getItems();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            PlistObject entry = (PlistObject) iter.next();
            // Every element must be a dictionary, and one bad element fails the whole array.
            if (!(entry instanceof PlistDict)) {
                throw new ConfigException("Array must only contain Dictionary values.", array);
            }
            lst.add(parser.parse((PlistDict) entry, parent));
        }
        // The list is read-only, so callers copy it before changing it.
        return Collections.unmodifiableList(lst);
    }

    /**
     * Returns all parsed contents of a required array property.
     */
    protected static List getItems(ItemParser parser, String key, PlistDict rootObject, ConfigReader parent) throws ConfigException {
        return getItemsOptional(parser, key, rootObject, parent, false);
    }

    /**
     * Returns parsed contents of a optional array property or an empty list.
     */
    protected static List getItemsOptional(ItemParser parser, String key, PlistDict rootObject, ConfigReader parent, boolean optional) throws ConfigException {
        // msg is null here, so a missing required array throws ConfigException with no message.
        PlistArray array = getArray(rootObject, key, null, optional);
        if (array == null) {
            return Collections.emptyList();
        }
        return parseItems(parser, array, parent);
    }

    /**
     * Returns all contents of a optional string array property or null.
     */
    protected static List getStringArray(PlistDict rootObject, String key, String msg, boolean optional) throws ConfigException {
        PlistArray array = getArray(rootObject, key, msg, optional);
        if (array == null) {
            return null;
        }
        List result = new ArrayList();
        for (Iterator iter = array.getItems().iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (!(obj instanceof PlistString)) {
                // Only string nodes are allowed, and values are kept untrimmed, unlike
                // getOptionalString.
                throw new ConfigException("invalid object in string array: " + obj, array);
            }
            result.add(((PlistString) obj).getValue());
        }
        return result;
    }

    /**
     * Returns the contents of a required string property.
     */
    protected static String getString(PlistDict rootObject, String key) throws ConfigException {
        return getOptionalString(rootObject, key, null, false);
    }

    /**
     * Returns the trimmed contents of a string property, the default value if absent,
     * or null if empty.
     */
    protected static String getOptionalString(PlistDict rootObject, String key, String defValue, boolean optional) throws ConfigException {
        PlistObject value = rootObject.get(key);
        if (value == null) {
            // A non-null default makes the key effectively optional even when optional is false.
            if ((defValue == null) && !optional) {
                throw new ConfigException("Missing required value for key '" + key + "'.", rootObject);
            }
            return defValue;
        }
        if (!(value instanceof PlistString)) {
            throw new ConfigException("Object for key '" + key + "' is not a string.", rootObject);
        }
        String result = ((PlistString) value).getValue();
        if (result != null) {
            result = result.trim();
        }
        // Whitespace-only values come back as null rather than "", so required keys can still
        // yield null.
        return (result != null && result.length() == 0) ? null : result;
    }

    protected ConfigReader(ConfigReader owner) {
        this.parent = owner;
    }

    /**
     * Parser for array elements.
     */
    public interface ItemParser {
        public ConfigReader parse(PlistDict source, ConfigReader owner) throws ConfigException;
    }

    protected ConfigReader() {
    }

    protected ConfigReader parent;
}
