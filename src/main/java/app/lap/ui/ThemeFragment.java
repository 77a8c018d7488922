/*
 * Placeholder detail page filled with the app theme: the background uses AppRegistry's theme
 * colour and the image view shows its theme image resource. It always reports itself as top level
 * and as showing navigation.
 */
package app.lap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.detail.DetailContentFragment;

import app.core.AppRegistry;
import resources.R;

public class ThemeFragment extends DetailContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lap_theme_image, container, false);

        AppRegistry config = AppRegistry.get(getContext());
        int themeColor = config.themeColor();
        view.setBackgroundColor(themeColor);

        ImageView themeImage = view.findViewById(R.id.theme_image);
        int themeImageId = config.themeImage();
        themeImage.setImageResource(themeImageId);

        return view;
    }

    /**
     * The bundle is ignored; this page counts as top level in every state.
     */
    @Override
    protected boolean isTopLevel(final Bundle ignore) {
        return true;
    }

    @Override
    protected boolean showsNavigation() {
        return true;
    }
}
