/*
 * Downloads an index plist from the address in the arguments on a worker, parses it into an Index
 * and shows it as a searchable list. The view is a search field above a container. That container
 * first holds an IndexLoading child, then an EntryList child that pulls its rows from the parent's
 * getItems. Each edit of the search field stores the query and asks the current EntryList to
 * reload. The last loaded index also sits in a static field, shared with CatalogFragment and
 * reused after a state restore.
 */
package app.classification;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.catalog.Entry;
import app.catalog.Index;
import app.catalog.Occurrence;
import app.config.Logger;
import app.detail.DetailContentFragment;
import app.network.ServerClient;
import app.ui.IndexedListFragment;
import app.ui.LoadingFragment;
import app.util.DelayedExecutor;
import app.util.ViewUtils;
import plist.PlistParser;

/**
 * The A–Z index loaded from "lap_linkurl": its entries grouped by first letter, searchable by
 * title and synonyms. A chosen entry goes to the activity, a ClassificationListener.
 */
public class ClassificationFragment extends DetailContentFragment {

    public interface ClassificationListener {
        void onEntrySelected(Entry entry);
    }

    /**
     * One static id, so onCreateView, show and the search watcher all address the same container.
     */
    private static final int LIST_CONTAINER = ViewUtils.generateId("classification list");

    /** The index loaded last; CatalogFragment shows its classifications. */
    private static Index loadedIndex;

    /**
     * This fragment's index; null until a load succeeds or a restore takes over the static one.
     */
    private Index index;
    /**
     * Null until the first edit; it is passed to Index.search as it is.
     */
    private String query;

    static Index getLoadedIndex() {
        return loadedIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setHint(R.string.classification_search);
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                // While the loading screen is shown the lookup finds no EntryList, so the edit
                // only stores the query, which the list reads once it appears.
                Fragment list = getChildFragmentManager().findFragmentById(LIST_CONTAINER);
                if (list instanceof EntryList) {
                    ((EntryList) list).refreshItems();
                }
            }
        });
        root.addView(search);
        FrameLayout content = new FrameLayout(context);
        content.setId(LIST_CONTAINER);
        // Height 0 with weight 1 gives the list all space left below the search field.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The static index is reused only after a state restore; a fresh fragment always downloads
        // again, even when an index was loaded before.
        if (index == null && loadedIndex != null && savedInstanceState != null) {
            index = loadedIndex;
        }
        if (index != null) {
            show(new EntryList());
        } else {
            load();
        }
    }

    private void show(Fragment fragment) {
        // State loss is allowed because show also runs from the worker's posted result, which can
        // arrive after the state is saved; a plain commit throws IllegalStateException then.
        getChildFragmentManager().beginTransaction().replace(LIST_CONTAINER, fragment).commitAllowingStateLoss();
    }

    /**
     * Loads the index on a worker while the loading screen shows the progress.
     */
    private void load() {
        // Without the argument the url is null, the body stays null and the load ends as a
        // failure.
        final String url = getArguments() == null ? null : getArguments().getString("lap_linkurl");
        final Context context = requireContext().getApplicationContext();
        final IndexLoading loading = new IndexLoading();
        show(loading);
        DelayedExecutor.execute(context, "classification", new Runnable() {
            @Override
            public void run() {
                Index result = null;
                try {
                    String body = url == null ? null : ServerClient.downloadFile(context, url, new ServerClient.ProgressListener() {
                        @Override
                        public void onProgress(final int percent) {
                            // Progress arrives on the worker and is moved to the UI thread;
                            // updates are dropped once the loading screen has no view.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loading.getView() != null) {
                                        loading.setProgress(percent);
                                    }
                                }
                            });
                        }
                    });
                    // A download or parse exception is logged and leaves result null, which counts
                    // as a failure.
                    result = body == null ? null : new Index(PlistParser.parseString(body), null);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                final Index loaded = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the loading screen changes state, and its retry calls load
                        // again.
                        if (loaded == null) {
                            loading.showState(false, true);
                        } else {
                            index = loaded;
                            // The instance field serves this fragment; the static one serves
                            // CatalogFragment and later restores.
                            loadedIndex = loaded;
                            show(new EntryList());
                        }
                    }
                });
            }
        });
    }

    private void post(Runnable task) {
        // When the fragment is detached the task is dropped; the index then stays null, so the
        // next onViewCreated loads again.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * The index's entries for the current search; without entries to list, the index's default
     * text.
     */
    List<IndexedListFragment.IndexedViewItem> getItems() {
        List<IndexedListFragment.IndexedViewItem> items = new ArrayList<>();
        Index.SearchResult result = index.search(query);
        // Without keys the list holds only the HTML default row when the index has one, else it is
        // empty.
        if (result.getKeys() == null) {
            if (index.hasHtmlDefault()) {
                items.add(new IndexedListFragment.IndexedViewItem(null, true, index.getHtmlDefault(), null));
            }
            return items;
        }
        // Keys and groups run in parallel: group i holds the occurrences under key i. Keys ["A",
        // "B"] with groups [[x, y], [z]] give the rows A:x, A:y, B:z.
        for (int i = 0; i < result.getKeys().size(); i++) {
            String key = (String) result.getKeys().get(i);
            for (Object o : (List) result.getGroups().get(i)) {
                Occurrence occurrence = (Occurrence) o;
                // Each row carries its group key as section, its title as text and the Occurrence
                // itself as the object handed to onItemSelected.
                items.add(new IndexedListFragment.IndexedViewItem(key, false, occurrence.getTitle(), occurrence));
            }
        }
        return items;
    }

    /**
     * The loading screen; retrying loads again.
     */
    public static class IndexLoading extends LoadingFragment {
        @Override
        protected void onRetry() {
            // The retry reaches load only while this screen sits inside a ClassificationFragment.
            if (getParentFragment() instanceof ClassificationFragment) {
                ((ClassificationFragment) getParentFragment()).load();
            }
        }
    }

    /**
     * The list of the entries found.
     */
    public static class EntryList extends IndexedListFragment<IndexedListFragment.IndexedViewItem> {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Rows are loaded as soon as the list view exists, from the index the parent holds at
            // that time.
            refreshItems();
        }

        /** Lets the search field of ClassificationFragment refresh the list. */
        @Override
        protected void refreshItems() {
            super.refreshItems();
        }

        @Override
        protected List loadItems() {
            Fragment parent = getParentFragment();
            // Gives null while the parent has no index yet.
            return parent instanceof ClassificationFragment && ((ClassificationFragment) parent).index != null
                    ? ((ClassificationFragment) parent).getItems() : null;
        }

        @Override
        protected void onItemSelected(Object selectedItem) {
            if (getActivity() instanceof ClassificationListener) {
                ((ClassificationListener) getActivity()).onEntrySelected((Entry) selectedItem);
            }
        }
    }
}
