/*
 * Shows an alphabetically indexed list whose rows are plain text or HTML, with sticky section
 * headers, dividers and an index sidebar for jumping through it. A subclass supplies the entries
 * through loadItems() and reacts to taps through onItemSelected(). Calling refreshItems() after
 * the view exists replaces the adapter's entries and decides whether the sidebar is shown. Rows
 * sharing the first character of their label form one header section, and the sidebar reads each
 * row's label through IndexEntry.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.abfallplus.libap.ui.base.recycler.indexed.LAPIndexSidebar;

import java.util.List;

import recycler.DividerDecoration;
import recycler.ItemAdapter;
import recycler.StickyHeaderAdapter;
import recycler.StickyHeaderDecoration;
import res.R;
import web.HtmlLoader;

/**
 * Indexed List
 *
 * @param <E> Datentyp (Parameter)
 */
public abstract class IndexedListFragment<E> extends BaseFragment {

    private LAPIndexSidebar sidebar;
    private RecyclerView recyclerView;
    /**
     * Stays null until onCreateView runs, which lets refreshItems() detect that no view exists
     * yet.
     */
    private EntryAdapter adapter;

    public IndexedListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getContext();

        View root = inflater.inflate(R.layout.pk_list_fullheight, container, false);
        recyclerView = root.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        adapter = new EntryAdapter();
        recyclerView.setAdapter(adapter);

        // The same adapter serves as the row source and as the StickyHeaderAdapter, so header ids
        // and header views come from the row data.
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addItemDecoration(new DividerDecoration(ctx));

        // Cached header positions go stale when the data set changes, so each full change
        // notification makes the decoration recompute its headers.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });
        // Indexed List
        sidebar = root.findViewById(R.id.indexSidebar);
        // The sidebar needs the RecyclerView so that picking an index letter can scroll the list.
        sidebar.setupWithRecycler(recyclerView);

        return root;
    }

    /**
     * Receives the entry's action object (the userInfo passed to IndexedViewItem), not the entry
     * itself.
     */
    protected abstract void onItemSelected(Object selectedItem);

    /**
     * Every element must be an IndexedViewItem, because the adapter casts each row to that type.
     */
    protected abstract List loadItems();

    /**
     * Hinweis: Die Index-Sidebar erscheint erst ab 2 Einträgen
     */
    protected void refreshItems() {
        // Calls made before onCreateView do nothing, because no adapter or sidebar exists yet.
        if (adapter == null) return;
        List<E> items = loadItems();
        adapter.clearItems();
        // A null list leaves the adapter emptied and hides the sidebar.
        if (items == null) {
            sidebar.setVisibility(View.GONE);
            return;
        }
        adapter.addItems(items);
        // For example, one entry gives GONE and two or more give VISIBLE.
        int visibility = items.size() >= 2 ? View.VISIBLE : View.GONE;
        sidebar.setVisibility(visibility);
    }

    private class EntryAdapter extends ItemAdapter implements StickyHeaderAdapter, LAPIndexSidebar.IndexSource {

        @Override
        public int getItemViewType(int position) {
            // HTML rows use view type 1 and text rows use 0, so onCreateViewHolder inflates a
            // matching row layout.
            IndexedViewItem item = (IndexedViewItem) getItem(position);
            return item.isHtml ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((IndexedListFragment.IndexViewHolder) holder, position);
        }

        @Override
        public IndexedListFragment.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater;
            int resId;

            if (viewType == 1) {
                inflater = LayoutInflater.from(parent.getContext());
                resId = R.layout.pk_indexed_list_row_html;
            } else {
                inflater = LayoutInflater.from(parent.getContext());
                resId = R.layout.pk_indexed_list_row;
            }
            View root = inflater.inflate(resId, parent, false);
            return new IndexViewHolder(root);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(R.layout.pk_indexed_header, parent, false);

            return new RecyclerView.ViewHolder(root) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            IndexedViewItem item = (IndexedViewItem) getItem(position);
            TextView titleView = (TextView) holder.itemView;
            titleView.setText(item.label);
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with equal ids share one sticky header, so every label starting with the same
            // character falls in one section.
            IndexedViewItem item = (IndexedViewItem) getItem(position);
            // A null or empty label maps to header id 0.
            if (item.label == null || item.label.length() == 0) return 0;

            // For example, the label "Apple" gives the char 'A', widened to 65.
            return item.label.charAt(0);
        }

        protected void bindItem(IndexedListFragment.IndexViewHolder holder, int position) {
            IndexedViewItem item = (IndexedViewItem) getItem(position);
            final View root = holder.itemView;

            // HTML rows fill the holder's webView; text rows fill titleView instead, because each
            // row layout has only one of them.
            if (item.isHtml) {
                HtmlLoader.load(holder.webView, item.content, null, new HtmlLoader.Host() {
                    @Override
                    protected Activity getActivity() {
                        // The host hands HtmlLoader the activity and the parent fragment, looked
                        // up at the time HtmlLoader calls them.
                        return IndexedListFragment.this.getActivity();
                    }

                    @Override
                    protected Fragment getFragment() {
                        return IndexedListFragment.this.getParentFragment();
                    }
                });
            } else {
                // plain text
                holder.titleView.setText(item.content);
            }

            // Recycled row views may still hold a previous row's listener, so rows without an
            // action clear it.
            if (item.action == null) {
                root.setOnClickListener(null);
            } else {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelected(item.action);
                    }
                });
            }
        }

    }

    /**
     * Eintrag der Liste
     */
    public static class IndexedViewItem implements LAPIndexSidebar.IndexEntry {

        private final String label;
        private final boolean isHtml;
        private final Object action;
        private final String content;

        /**
         * The userInfo argument is stored as the action that is later passed to onItemSelected.
         */
        public IndexedViewItem(String label, boolean isHtml, String content, Object userInfo) {
            this.label = label;
            this.isHtml = isHtml;
            this.content = content;
            this.action = userInfo;
        }

        @Override
        public String getIndexLabel() {
            return label;
        }

    }

    /**
     * One holder class serves both row layouts; findViewById returns null for a view the inflated
     * layout lacks, so only one of the two fields is set.
     */
    private static class IndexViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView; // optional
        private final WebView webView; // optional

        private IndexViewHolder(View listRow) {
            super(listRow);
            titleView = listRow.findViewById(R.id.title);
            webView = listRow.findViewById(R.id.webView);
        }
    }

}
