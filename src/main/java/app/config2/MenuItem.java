package app.config2;

/**
 * A menu entry as the screens open it.
 */
public interface MenuItem extends ConfigItem {

    enum Type {
        UNDEFINED("undefined"),
        SETTINGS("settings"),
        ABFALLWECKER("abfallwecker"),
        WEBSITE("website"),
        HTML("html"),
        NAV("nav"),
        CLASSIFICATION("classification"),
        HOME("home");

        /**
         * The string that names this type in the data.
         */
        public final String key;

        Type(String key) {
            this.key = key;
        }

        /** The type for a key of the data; unknown keys give UNDEFINED. */
        public static Type fromKey(String key) {
            // An exact, case-sensitive match. A null key matches nothing and gives UNDEFINED.
            for (Type type : values()) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            return UNDEFINED;
        }
    }

    String getId();

    String getTitle();

    Type getType();

    String getUrl();

    boolean isExternal();
}
