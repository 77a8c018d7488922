/*
 * Gives the code fixed names for the view ids of the menu, grid and tab layouts. Each constant
 * holds the generated id of the matching name; the views themselves are defined in the layouts.
 * Finding them still depends on the inflated layout actually containing that id.
 */
package resources;

import org.example.bincalendar.R;

/**
 * The app's view ids by the names the code uses.
 */
public abstract class ViewIds {
    public static final int grid_pager = R.id.grid_pager;
    public static final int gridview = R.id.gridview;
    public static final int menu_front_container = R.id.menu_front_container;
    public static final int menu_pager_header = R.id.menu_pager_header;
    public static final int menu_tab_container = R.id.menu_tab_container;
    public static final int menuitem_detail = R.id.menuitem_detail;
    public static final int menuitem_image = R.id.menuitem_image;
    public static final int menuitem_subtitle = R.id.menuitem_subtitle;
    public static final int menuitem_subtitle_container = R.id.menuitem_subtitle_container;
    public static final int menuitem_title = R.id.menuitem_title;
    public static final int menutab_icon = R.id.menutab_icon;
    public static final int menutab_title = R.id.menutab_title;
}
