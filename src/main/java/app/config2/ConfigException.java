package app.config2;

import plist.PlistDict;

/**
 * A configuration document that does not have the expected shape. The source is the node that was
 * being read; attach records the document root it belongs to.
 */
public class ConfigException extends Exception {

    private final Object source;
    private PlistDict root;

    public ConfigException(String message, Object source) {
        super(message);
        this.source = source;
    }

    public void attach(PlistDict root) {
        // Only the first root attached is kept; later calls leave it unchanged.
        if (this.root == null) {
            this.root = root;
        }
    }
}
