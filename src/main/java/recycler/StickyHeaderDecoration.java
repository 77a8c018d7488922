/*
 * Keeps one measured header view per header id and uses it both to reserve room above each group's
 * first row and to draw the headers over the list. getItemOffsets pushes a group's first row down
 * by its header's height, and onDrawOver paints the header into that gap. For the topmost visible
 * row the header is pinned at the top until the next group's header reaches it and slides it up.
 * Cached headers are bound only once, so after the adapter's data changes invalidateHeaders must
 * run before they show new content.
 */
package recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of each group of a StickyHeaderAdapter; the header of the
 * topmost group stays at the top of the list until the next group's header pushes it out.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Built headers by header id; a header is created, bound, measured and laid out only on its
     * first use.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Drops the built headers, so they are built again from the adapter's current data.
     */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean hasHeader(int position) {
        // A row starts a group when it is the first row or its header id differs from the row
        // before; for example, ids 5, 5, 7 give headers at positions 0 and 2.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // The header spans the list's width inside its horizontal padding, clamped to zero
            // while the list has no width yet.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // The height is left free unless the layout params ask for a fixed positive height.
            if (lp != null && lp.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            }
            header.measure(widthSpec, heightSpec);
            // Laying the header out at the origin only gives it its size; onDrawOver moves the
            // canvas, not the view.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows that are being removed have no adapter position and get no offset.
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child is drawn whatever its group, since its header may be the
            // sticky one; the other children are drawn only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !hasHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Example: with a header 40 high and the first row's top at -100, top becomes 0;
                // if the next group's row starts at 60, its header starts at 20, and top becomes
                // min(0, 20 - 40) = -20, so the sticky header slides 20 up.
                top = Math.max(0, top);
                // the next group's header pushes the sticky one up
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition)) {
                        int nextTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // The shift by the left padding matches the width measured in getHeader.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
