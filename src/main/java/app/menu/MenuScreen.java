/*
 * Immutable description of one menu screen or entry: an id, a raw list of child entries (callers
 * cast them to MenuScreen), a linkable flag and optional ScreenInfo. Text and image accessors
 * return null when there is no info. getSubtitle and getDescription read the info's description
 * and subtitle crosswise.
 */
package app.menu;

import android.content.Context;

import java.util.List;

public final class MenuScreen {
  private final List items;
  private final String screenId;
  private final ScreenInfo menuItem;
  private final boolean linkable;

  /**
   * Creates a screen without info, so its title, image and texts are all null.
   */
  public MenuScreen(List items, String screenId, boolean linkable) {
    this.items = items;
    this.screenId = screenId;
    menuItem = null;
    this.linkable=linkable;
  }

  public MenuScreen(List items, String screenId, ScreenInfo menuItem,boolean linkable) {
    this.items = items;
    this.screenId = screenId;
    this.menuItem = menuItem;
    this.linkable=linkable;
  }

  public String getSubtitle(Context ctx) {
    if(menuItem == null) {
      return null;
    }
    return menuItem.getDescription(ctx);
  }

  public String getImageUrl(boolean isNightMode) {
    if(menuItem == null) {
      return null;
    }
    return menuItem.getIconUrl(isNightMode);
  }

  public ScreenInfo getInfo() {
    return menuItem;
  }

  public String getDescription() {
    if(menuItem == null) {
      return null;
    }
    return menuItem.getSubtitle();
  }

  public String getScreenId() {
    return screenId;
  }

  public List getItems() {
    return items;
  }

  public String getTitle() {
    if(menuItem == null) {
      return null;
    }
    return menuItem.getTitle();
  }

  public boolean isLinkable(){
  return this.linkable;
  }

  public boolean hasItems() {
    // False for both a null list and an empty one.
    return (items != null) && (items.size() > 0);
  }

  /**
   * Source of an entry's display data. Only getDescription needs a Context.
   */
  public static interface ScreenInfo {
    String getSubtitle();
    String getTitle();
    String getDescription(Context ctx);
    String getIconUrl(boolean isNightMode);
  }
}
