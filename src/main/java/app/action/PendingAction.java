package app.action;

import android.content.Context;

import app.config.Prefs;
import app.config2.ConfigException;
import app.config2.ConfigReader;
import app.config2.MenuItem;
import plist.PlistDict;

/**
 * A screen the data asks to show once when the app is next opened: a menu entry under the key
 * "pending" of the structure. It is shown once per id.
 */
public class PendingAction extends ConfigReader implements MenuItem {

    private final String id;
    private final String title;
    private final Type type;
    private final String url;
    private final boolean external;

    private PendingAction(PlistDict source, ConfigReader owner) throws ConfigException {
        super(owner);
        id = getString(source, "id");
        title = getOptionalString(source, "title", null, true);
        type = Type.fromKey(getOptionalString(source, "type", null, true));
        url = getOptionalString(source, "url", null, true);
        external = getBoolean(source, "external", false, true);
    }

    /**
     * @return the pending entry, or null without one
     */
    public static PendingAction from(PlistDict source, ConfigReader owner) throws ConfigException {
        return source == null ? null : new PendingAction(source, owner);
    }

    /**
     * @return true while the entry was not shown yet
     */
    public boolean isReady(Context context) {
        return !Prefs.getBoolean2(context, "lap_pending_shown_" + id, false);
    }

    public void markShown(Context context) {
        Prefs.putBoolean2(context, "lap_pending_shown_" + id, true);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isExternal() {
        return external;
    }
}
