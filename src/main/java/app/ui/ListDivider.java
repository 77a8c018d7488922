/*
 * Subclasses pick the rows by adapter position through hasDivider. getItemOffsets reserves size
 * pixels after each such row, and onDraw fills that same strip with translucent black, so both
 * methods test the same rows.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line after the rows for which hasDivider is true: below them in a vertical list, to their
 * right in a horizontal one.
 */
public abstract class ListDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public ListDivider(Context context, int orientation) {
        this.orientation = orientation;
        // One density-scaled pixel, and never less than 1 px. At density 2.75 the round gives 3
        // px; at density 0.4 the round gives 0, which Math.max raises to 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // The alpha 0x1F is 31 of 255, so the line is about 12% opaque black.
        paint.setColor(0x1F000000);
    }

    public abstract boolean hasDivider(View view, RecyclerView parent, int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view whose adapter position is not known yet, such as one being removed, gets no extra
        // space.
        if (position == RecyclerView.NO_POSITION || !hasDivider(view, parent, position)) {
            return;
        }
        // Any orientation other than VERTICAL is treated as horizontal, which puts the space on
        // the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This is the same test as in getItemOffsets, so lines are drawn only where space was
            // reserved.
            if (position == RecyclerView.NO_POSITION || !hasDivider(child, parent, position)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip starts at the child's bottom edge, inside the offset reserved for it.
                // Because it is drawn in onDraw, it lies beneath the item views.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
