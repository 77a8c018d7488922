package menuutil;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Applies the configured look to an options menu: its icons are tinted in the menu colour.
 */
public final class MenuDecorator {

    private final Menu menu;
    /**
     * Stays 0, fully transparent, until setIconColor is called.
     */
    private int iconColor;

    private MenuDecorator(Menu menu) {
        this.menu = menu;
    }

    public static MenuDecorator from(Menu menu) {
        return new MenuDecorator(menu);
    }

    /**
     * @param iconColor the colour of the menu's icons, as the colour scheme gives it for the current
     *               night mode
     */
    public MenuDecorator setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    /**
     * Tints the icons of the host's options menu.
     */
    public void applyTo(Activity host) {
        // Only the menu's top-level items are tinted; icons of submenus keep their colour.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate stops the tint from reaching other users of the same drawable resource;
                // wrap allows tinting on older platforms.
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, iconColor);
                item.setIcon(icon);
            }
        }
    }
}
