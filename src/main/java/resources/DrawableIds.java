package resources;

import org.example.bincalendar.R;

/**
 * The app's drawables by the names the code uses.
 */
public abstract class DrawableIds {
    /**
     * R values kept under the names the shared code uses.
     */
    public static final int dayOutline = R.drawable.day_outline;
    public static final int dualMarkerOverlay = R.drawable.dual_marker_overlay;
    public static final int menu_item_placeholder = R.drawable.menu_item_placeholder;
}
