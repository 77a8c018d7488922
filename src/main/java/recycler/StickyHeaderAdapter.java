package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into groups under a header; consecutive items with the same header
 * id share one header.
 */
public interface StickyHeaderAdapter {

    /**
     * Equal ids on consecutive positions make one group; StickyHeaderDecoration also caches its
     * headers by this id.
     */
    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
