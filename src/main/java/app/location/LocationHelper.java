package app.location;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.R;
import app.config.AppEvent;
import app.config.Prefs;
import app.config2.LocationEntry;
import app.core.AppRegistry;

/**
 * The locations whose pickups are shown; on the locations screen the user hides the others.
 */
public final class LocationHelper {

    /**
     * The set holds the hidden keys, so a location that has never been toggled counts as shown.
     */
    private static final String HIDDEN_LOCATIONS = "lap_hidden_locations";

    private LocationHelper() {
    }

    public static boolean isShown(Context context, String locationKey) {
        // An unknown or new key is shown.
        return !Prefs.getStringSet(context, HIDDEN_LOCATIONS).contains(locationKey);
    }

    /**
     * Shows or hides a location's pickups and tells the screens.
     */
    public static void setShown(Context context, String locationKey, boolean shown) {
        // Works on a copy, so the set returned by Prefs is not changed in place.
        Set hidden = new HashSet(Prefs.getStringSet(context, HIDDEN_LOCATIONS));
        if (shown) {
            hidden.remove(locationKey);
        } else {
            hidden.add(locationKey);
        }
        // Stored as a list built from the set, so it has no duplicate keys.
        Prefs.putStringList(context, HIDDEN_LOCATIONS, new ArrayList(hidden));
        // The selection changes, and with it the pickups the data view shows.
        AppEvent.LOCATION_SELECTION_CHANGED.broadcast(context);
        AppEvent.DATAVIEW_CHANGED.broadcast(context);
    }

    /**
     * Tells the user whose pickups are shown now; called when the locations screen closes.
     */
    public static void show(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Object o : AppRegistry.get(activity).getConfigManager().getSource().getLocations()) {
            LocationEntry location = (LocationEntry) o;
            if (isShown(activity, location.getKey())) {
                names.add(location.getName());
            }
        }
        // With every location hidden, the toast says so rather than showing an empty list.
        String text = names.isEmpty() ? activity.getString(R.string.locations_none)
                : activity.getString(R.string.locations_shown, TextUtils.join(", ", names));
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
