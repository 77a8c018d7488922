/*
 * Keeps two parallel lists, letters and positions, which rebuild fills from the adapter of the
 * RecyclerView given to setupWithRecycler and refills whenever the adapter reports a full change.
 * onDraw splits the view's height into equal cells, one per letter, and onTouchEvent maps the
 * height of a touch back to the same cell to find the adapter position to scroll to. The adapter
 * must implement IndexSource and hold IndexEntry items, and the layout manager must be a
 * LinearLayoutManager, because all three are cast without checks.
 */
package de.abfallplus.libap.ui.base.recycler.indexed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters beside a list: one per first letter of the entries' labels; touching
 * a letter scrolls the list to its first entry.
 */
public class LAPIndexSidebar extends View {

    /**
     * An entry of the indexed list.
     */
    public interface IndexEntry {
        String getIndexLabel();
    }

    /**
     * The list's adapter, whose items are IndexEntry objects.
     */
    public interface IndexSource {
        int getItemCount();

        Object getItem(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Parallel to positions: positions.get(i) is the adapter position of the first entry whose
     * label starts with letters.get(i).
     */
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private RecyclerView recyclerView;

    public LAPIndexSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Follows the entries of the list, whose adapter must be an IndexSource.
     */
    public void setupWithRecycler(RecyclerView recycler) {
        recyclerView = recycler;
        // Only onChanged is overridden, and the observer's range callbacks do nothing by default,
        // so only notifyDataSetChanged rebuilds the index.
        recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }
        });
        // Builds the index from the items the adapter already holds.
        rebuild();
    }

    private void rebuild() {
        letters.clear();
        positions.clear();
        // Throws ClassCastException if the adapter is not an IndexSource.
        IndexSource source = (IndexSource) recyclerView.getAdapter();
        for (int i = 0; i < source.getItemCount(); i++) {
            String label = ((IndexEntry) source.getItem(i)).getIndexLabel();
            // An entry without a label gets no letter, but i still counts it, so the stored
            // positions stay adapter positions.
            if (label == null || label.length() == 0) {
                continue;
            }
            // The first UTF-16 unit, compared case-sensitively, so "apple" and "Apple" give two
            // letters.
            String letter = label.substring(0, 1);
            // Letters keep the order in which they first appear, not alphabetical order: labels
            // "Berlin", "Aachen", "Bonn" give B at position 0 and A at position 1.
            if (!letters.contains(letter)) {
                letters.add(letter);
                positions.add(i);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // For example, a height of 260 with 26 letters gives cells 10 px high.
        float cell = (float) getHeight() / letters.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            // The ascent is negative and the descent positive, so subtracting half their sum moves
            // the baseline until the text's middle sits at the cell's centre, which is 25 for i =
            // 2 with 10 px cells.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The height check keeps the division below from dividing by zero. Returning false lets
        // the touch pass on while there is no index.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Height 260 with 26 letters and y = 57 gives 57 * 26 / 260 = 5.7, which truncates to
            // 5, the sixth letter.
            int index = (int) (event.getY() * letters.size() / getHeight());
            // A drag can leave the view: y = 265 gives 26, which is clamped to 25. The list then
            // scrolls so that the letter's first entry sits at the top.
            index = Math.max(0, Math.min(letters.size() - 1, index));
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positions.get(index), 0);
        }
        // Consuming the gesture keeps the move events coming.
        return true;
    }
}
