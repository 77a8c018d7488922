/*
 * Shows one classification of the last loaded index inside a detail container. On first creation
 * the fragment places an EntryDetails child. That child reads the detail key from its parent and
 * looks the classification up in the index ClassificationFragment keeps statically. Rows go in
 * order: title, optional label, each description, optional custom button. Link rows call back the
 * hosting activity at click time.
 */
package app.classification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.R;
import app.catalog.Classification;
import app.catalog.Description;
import app.catalog.Index;
import app.detail.DetailContentFragment;
import app.ui.ItemListFragment;

/**
 * One classification of the A–Z index, by the detail key: its title, subtitle and descriptions.
 * Descriptions with an address, and the index's own button, are links for the activity, a
 * CatalogListener.
 */
public class CatalogFragment extends DetailContentFragment {

    public interface CatalogListener {
        void onLinkClicked(String title, String url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh view gets a new child; after a state restore the saved child fragments come
        // back through the fragment manager.
        if (savedInstanceState == null) {
            showDetailFragment(new EntryDetails());
        }
    }

    /**
     * The rows of the classification.
     */
    public static class EntryDetails extends ItemListFragment {

        @Override
        protected void populateItems() {
            Context context = getContext();
            // The context is null while the fragment is detached, and then no rows are built.
            if (context == null) {
                return;
            }
            // Clearing first lets populateItems run again without doubling the rows.
            clearItems();
            // The cast requires the parent to be a DetailContentFragment, as CatalogFragment is;
            // any other parent throws ClassCastException.
            String key = ((DetailContentFragment) getParentFragment()).getDetailKey();
            Index index = ClassificationFragment.getLoadedIndex();
            final Classification classification = index == null ? null : index.findClassification(key);
            // A missing index and an unknown key both end in the single not-found line.
            if (classification == null) {
                addPlainText(context.getString(R.string.entry_not_found));
                refresh();
                return;
            }
            addTitleItem(classification.getTitle(), classification.getSubtitle());
            if (index.getClassificationLabel() != null) {
                addTextItem(index.getClassificationLabel());
            }
            List descriptions = classification.getDescriptions();
            for (Object o : descriptions) {
                final Description description = (Description) o;
                if (description.getUrl() == null) {
                    addPlainText(description.getText());
                } else {
                    // A linked description without text uses its address as the row label.
                    String text = description.getText() != null ? description.getText() : description.getUrl();
                    // Description links pass the classification title, while the custom button
                    // below passes its own label as title.
                    addActionItem(text, link(classification.getTitle(), description.getUrl()));
                }
            }
            if (index.hasCustomButton()) {
                addActionItem(index.getCustomButtonLabel(), link(index.getCustomButtonLabel(), index.getCustomButtonUrl()));
            }
            refresh();
        }

        /**
         * The activity is looked up when the row is clicked, so a re-created activity gets the
         * link; a detached fragment or a non-listener activity makes the click do nothing.
         */
        private Runnable link(final String title, final String url) {
            return new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof CatalogListener) {
                        ((CatalogListener) activity).onLinkClicked(title, url);
                    }
                }
            };
        }
    }
}
