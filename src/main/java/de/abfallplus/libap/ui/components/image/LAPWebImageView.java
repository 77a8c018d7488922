package de.abfallplus.libap.ui.components.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import mivenor.GlideApps;

/**
 * An image view that shows an image from a URL, loaded through the app's Glide request manager.
 */
public class LAPWebImageView extends AppCompatImageView {

    public LAPWebImageView(Context context) {
        super(context);
    }

    public LAPWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(Context context, String url) {
        // The view is the load's target, so Glide drops an earlier load into the same view for
        // this one.
        GlideApps.getRequestManager(context).loadString(url).into(this);
    }

    /**
     * Shows the placeholder until the image has loaded, and in place of a missing image.
     */
    public void loadImageWithPlaceholder(Context context, String url, Drawable placeholder) {
        // The placeholder shows while loading and when no image comes.
        GlideApps.getRequestManager(context).loadString(url).placeholder(placeholder).into(this);
    }
}
