package app.config2;

/**
 * An item of the configuration that can be looked up by its id.
 */
public interface ConfigItem {
}
