/*
 * Builds, on a fresh view, a list with one switch per pickup location of the loaded data, sorted
 * by name. Each switch starts in the location's current state, and flipping it records the
 * location as shown or hidden through LocationHelper, which keeps the hidden keys and broadcasts
 * the change.
 */
package app.locationlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.config2.LocationEntry;
import app.core.AppRegistry;
import app.detail.DetailContentFragment;
import app.location.LocationHelper;
import app.ui.ItemListFragment;

/**
 * The pickup locations of the data, each with a switch that shows or hides its pickups.
 */
public class LocationsFragment extends DetailContentFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is added only when there is no saved state.
        if (savedInstanceState == null) {
            showDetailFragment(new LocationList());
        }
    }

    /**
     * One switch per location, by name.
     */
    public static class LocationList extends ItemListFragment {
        @Override
        protected void populateItems() {
            final Context context = getContext();
            // Without an attached context nothing is listed.
            if (context == null) {
                return;
            }
            clearItems();
            // Sorting a copy leaves the configuration's own list in its order.
            List<LocationEntry> locations = new ArrayList<>(AppRegistry.get(context).getConfigManager().getSource().getLocations());
            Collections.sort(locations, new Comparator<LocationEntry>() {
                @Override
                public int compare(LocationEntry a, LocationEntry b) {
                    // Plain String order is case-sensitive: "Zoo" sorts before "apple".
                    return a.getName().compareTo(b.getName());
                }
            });
            for (final LocationEntry location : locations) {
                addToggleItem(location.getName(), location.getAddress(), LocationHelper.isShown(context, location.getKey()),
                        new ToggleCallback() {
                            @Override
                            public void onToggled(boolean checked) {
                                // The key, not the name, identifies the location in the hidden
                                // set.
                                LocationHelper.setShown(context, location.getKey(), checked);
                            }
                        });
            }
            refresh();
        }
    }
}
