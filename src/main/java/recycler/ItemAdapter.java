package recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items it holds itself; every change is reported as a full change.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw list: callers cast what getItem returns.
     */
    private final List items = new ArrayList();

    public void clearItems() {
        items.clear();
        // No positions are tracked, so every row is bound again.
        notifyDataSetChanged();
    }

    public void addItems(List newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to count - 1.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
