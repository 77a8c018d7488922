/*
 * Resolves a drawable resource id through ContextCompat with the caller's context.
 */
package app.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public abstract class Icons {

    public static Drawable getIcon( Context context, int resId) {

        return ContextCompat.getDrawable( context, resId);

    }
}
