/*
 * Parses one waste category from a dictionary: key and name are read with getString, the other
 * fields with getOptionalString and their defaults. The colour string is parsed once, at
 * construction, into an int. parser wraps the private constructor as an ItemParser for the reader
 * of the category list. One shared EMPTY instance, built by the no-argument constructor, is
 * returned for unknown categories.
 */
package app.config2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import plist.PlistDict;

/**
 * A waste category: key, name, title, colour, icon and description.
 */
public class DayMarker extends ConfigReader {

    /**
     * Built once when the class loads; empty() always returns this same instance.
     */
    private static final DayMarker EMPTY = new DayMarker();

    private final String key;
    private final String name;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String imageUrl;
    private final int color;

    /**
     * Has no owner and no source; its grey colour matches the default that parsing gives a
     * category without a colour.
     */
    private DayMarker() {
        key = "";
        name = "";
        title = null;
        subtitle = null;
        description = null;
        imageUrl = null;
        color = Color.GRAY;
    }

    private DayMarker(PlistDict source, ConfigReader owner) throws ConfigException {
        super(owner);
        key = getString(source, "key");
        name = getString(source, "name");
        // With no title, the title is the category's name.
        title = getOptionalString(source, "title", name, true);
        subtitle = getOptionalString(source, "subtitle", null, true);
        description = getOptionalString(source, "description", null, true);
        imageUrl = getOptionalString(source, "image", null, true);
        // A missing colour defaults to "#808080", which is grey.
        String colorStr = getOptionalString(source, "color", "#808080", true);
        try {
            color = Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            // A bad colour string rejects the whole category, and the exception carries the
            // dictionary that held it.
            throw new ConfigException("color invalid: " + colorStr, source);
        }
    }

    public static ItemParser parser() {
        return new ItemParser() {
            @Override
            public ConfigReader parse(PlistDict source, ConfigReader owner) throws ConfigException {
                return new DayMarker(source, owner);
            }
        };
    }

    /**
     * The marker for an unknown category: no title, grey.
     */
    public static DayMarker empty() {
        return EMPTY;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean hasDescription() {
        return description != null;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasImage() {
        return imageUrl != null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getColor() {
        return color;
    }

    /**
     * A dot in the category's colour.
     */
    public Drawable getIcon() {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        // Each call returns a new 48 by 48 pixel oval, so no drawable is shared between views.
        dot.setSize(48, 48);
        return dot;
    }
}
