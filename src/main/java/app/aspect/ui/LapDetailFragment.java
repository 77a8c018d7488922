/*
 * Shows the details of one lap. On first creation the outer fragment hands its detail key to a
 * LapDetailContent child; the child looks the lap up in the config source and fills a list with a
 * title, the entry row, a details heading with the header text, the location unless hidden, and a
 * web item when the lap has links.
 */
package app.aspect.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.AppRegistry;
import app.detail.DetailContentFragment;
import app.config2.DateEntry;
import app.res.Strings;
import app.ui.ItemListFragment;
import web.HtmlLoader;

public final class LapDetailFragment extends DetailContentFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After restore the child comes back with the fragment manager, so it is only made and
        // shown once.
        if (savedInstanceState == null) {
            LapDetailContent fragment = new LapDetailContent();

            Bundle args = new Bundle();
            // The key must match the one read back in populateItems.
            args.putString("lap_detail_key_key", getDetailKey());
            fragment.setArguments(args);

            showDetailFragment(fragment);
        }
    }

    public static final class LapDetailContent extends ItemListFragment {
        @Override
        protected void populateItems() {
            Context context = getContext();
            if (context == null) {
                return;
            }

            // A missing argument gives null, which is passed to getLap as is.
            String detailKey = getArguments().getString("lap_detail_key_key", null);

            AppRegistry appRegistry = AppRegistry.get(getContext());
            DateEntry lap = appRegistry.getConfigManager().getSource().getLap(detailKey);

            // An unknown lap shows only a not-found line; refresh is not reached on this path.
            if (lap == null) {
                String notFoundMsg = context.getString(Strings.lapNotFound);
                addPlainText(notFoundMsg);
                return;
            }

            String appTitle = AppRegistry.get(context)
                    .getConfigManager().getStore().getDefaultTitle();
            // The store's default title wins; the string resource is used only when it is null.
            String title = (appTitle != null) ? appTitle :
                    context.getString(Strings.defaultLapTitle);

            addTextItem(title);

            // Each getter reads lap.getEntry() when called rather than copying values now.
            EntryRow lapItem = new EntryRow() {
                @Override
                protected String getTitle() {
                    return lap.getEntry().getTitle();
                }

                @Override
                protected String getSubtitle() {
                    return lap.getEntry().getSubtitle();
                }

                @Override
                protected String getImageUrl() {
                    return lap.getEntry().getImageUrl();
                }

                @Override
                protected Drawable getDrawable() {
                    return lap.getEntry().getIcon();
                }
            };

            addContentItem(lapItem);

            String detailsTitle = context.getString(Strings.detailsTitle);
            addTextItem(detailsTitle);

            String headerText = lap.getHeader();
            addHeader(headerText);

            // The heading and the location item are left out together when the location is hidden.
            if (!lap.isLocationHidden()) {
                String locationTitle = context.getString(Strings.locationTitle);
                addTextItem(locationTitle);

                String locationName = lap.getLocation().getName();
                String locationAddress = lap.getLocation().getAddress();

                addTitleItem(locationName, locationAddress);
            }

            if (lap.hasLinks()) {
                String linksTitle = context.getString(Strings.linksTitle);
                addTextItem(linksTitle);

                // Gives the web item the activity and this list's parent fragment to work with.
                HtmlLoader.Host webHost = new HtmlLoader.Host() {
                    @Override
                    protected Activity getActivity() {
                        return LapDetailContent.this.getActivity();
                    }

                    @Override
                    protected Fragment getFragment() {
                        return LapDetailContent.this.getParentFragment();
                    }
                };

                addWebItem(null, lap.getWebUrl(), webHost);
            }

            // Called once, after all items are added.
            refresh();
        }
    }
}
