package rows;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters that show a list of rows or a grid of items.
 */
public abstract class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
