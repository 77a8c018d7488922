package app.config2;

import android.content.Context;

import app.menu.MenuScreen;
import plist.PlistDict;

/**
 * A menu entry from the "start" or "home" sections of the structure.
 */
public class MenuItemData extends ConfigNode implements MenuItem, MenuScreen.ScreenInfo {

    private final String id;
    private final String group;
    private final String sectionKey;
    private final Type type;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String iconUrl;
    private final String iconUrlNight;
    private final String url;
    private final boolean external;
    private final String aspect;

    protected MenuItemData(PlistDict source, ConfigReader owner) throws ConfigException {
        super(source, owner);
        id = getString(source, "id");
        group = getOptionalString(source, "group", null, true);
        sectionKey = getOptionalString(source, "section", null, true);
        String typeKey = getOptionalString(source, "type", null, true);
        // An absent type stays null, unlike an unknown key, which gives UNDEFINED.
        type = typeKey == null ? null : Type.fromKey(typeKey);
        title = getOptionalString(source, "title", null, true);
        subtitle = getOptionalString(source, "subtitle", null, true);
        description = getOptionalString(source, "description", null, true);
        iconUrl = getOptionalString(source, "icon", null, true);
        // Without "icon_night", night mode uses the day icon.
        iconUrlNight = getOptionalString(source, "icon_night", iconUrl, true);
        url = getOptionalString(source, "url", null, true);
        external = getBoolean(source, "external", false, true);
        aspect = getOptionalString(source, "aspect", null, true);
    }

    /**
     * The context is not used. Every item is built with the owner passed to parse.
     */
    public static ItemParser itemParser(Context context) {
        return new ItemParser() {
            @Override
            public ConfigReader parse(PlistDict source, ConfigReader owner) throws ConfigException {
                return new MenuItemData(source, owner);
            }
        };
    }

    @Override
    public String getId() {
        return id;
    }

    /** The group of the start section this entry belongs to; null for the root list. */
    public String getGroup() {
        return group;
    }

    /** The key of the section this entry opens, or null. */
    public String getSectionKey() {
        return sectionKey;
    }

    /** The entry's type, or null when the data gives none. */
    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    /** For an entry of one aspect, the number of its pickups in the shown locations. */
    @Override
    public String getDescription(Context ctx) {
        // For aspect entries, the "description" value of the data is never shown.
        return isAspect() ? Aspect.forType(ctx, getAspectType()).getCountText(ctx) : description;
    }

    @Override
    public String getIconUrl(boolean isNightMode) {
        return isNightMode ? iconUrlNight : iconUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    /** True when the entry opens the pickups under one aspect, given by the key "aspect". */
    public boolean isAspect() {
        return aspect != null;
    }

    public Aspect.Type getAspectType() {
        return Aspect.Type.fromKey(aspect);
    }
}
