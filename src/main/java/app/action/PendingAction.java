package app.action;

import android.content.Context;

import app.config.Prefs;
import app.config2.ConfigException;
import app.config2.ConfigReader;
import app.config2.MenuItemData;
import plist.PlistDict;

/**
 * A screen the data asks to show once when the app is next opened: a menu entry under the key
 * "pending" of the structure. It is shown once per id.
 */
public class PendingAction extends MenuItemData {

    private PendingAction(PlistDict source, ConfigReader owner) throws ConfigException {
        super(source, owner);
    }

    /**
     * @return the pending entry, or null without one
     */
    public static PendingAction from(PlistDict source, ConfigReader owner) throws ConfigException {
        // A missing dict gives no pending action instead of an exception, so callers must check
        // for null.
        return source == null ? null : new PendingAction(source, owner);
    }

    /**
     * @return true while the entry was not shown yet
     */
    public boolean isReady(Context context) {
        // The flag is stored per id, so a new id is ready again even after an earlier one was
        // marked. An id never marked counts as not shown.
        return !Prefs.getBoolean(context, "lap_pending_shown_" + getId(), false);
    }

    public void markShown(Context context) {
        Prefs.putBoolean(context, "lap_pending_shown_" + getId(), true);
    }
}
