package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters that show a grid of items.
 */
public abstract class AdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
