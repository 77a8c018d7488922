/*
 * Gives the code fixed names for the app's menu layouts, each holding the generated resource id of
 * the layout with the matching name.
 */
package resources;

import org.example.bincalendar.R;

/**
 * The app's layouts by the names the code uses.
 */
public abstract class LayoutIds {
    public static final int menu_container = R.layout.menu_container;
    public static final int menu_container_fragment = R.layout.menu_container_fragment;
    public static final int menu_item = R.layout.menu_item;
    public static final int menu_item_grid = R.layout.menu_item_grid;
    public static final int menu_item_tab = R.layout.menu_item_tab;
    public static final int menu_tabs = R.layout.menu_tabs;
}
