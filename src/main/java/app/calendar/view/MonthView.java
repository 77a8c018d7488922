/*
 * Lays out a month as six rows of seven day cells plus a one-line bottom border, each cell mapped
 * to a date by its index. setStartDate records the start calendar, computes how many leading cells
 * come before it, and rebinds every cell. A cell's day comes from the data source or, failing
 * that, from DataSource.createDayGroup. With no data source every cell gets null and keeps its old
 * content. Clicks report the day to the listener, then move the selection to the clicked cell.
 * start must be set before any refresh or click, since every date is computed from it.
 */
package app.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import groups.CalendarDay;
import groups.DataSource;

public class MonthView extends LinearLayout {

    private Calendar start;
    private DataSource ds;
    /**
     * Leading cells in the first row before the start date, 0 to 6.
     */
    private int firstDayOffset;
    private OnSelectionListener listener;
    /**
     * One dp floored to pixels; used as the width of the left edge line and the height of the
     * bottom border, not as a column width.
     */
    private int colWidth;
    /**
     * Row-major order, so index = row * 7 + column; getDayAt relies on this.
     */
    private List<BaseDayCell> cellViews = new ArrayList<>();
    /**
     * Holds the six rows and the bottom border so a rebuild can remove exactly these views.
     */
    private List<View>rowViews = new ArrayList<>();
    private boolean useFullButtonCategoryMarkers;

    public interface OnSelectionListener {
        void onSelect(CalendarDay day, boolean inMonth, boolean inPast);
    }

    public MonthView(Context context, boolean useFullButtonCategoryMarkers) {
        super(context);
        this.useFullButtonCategoryMarkers = useFullButtonCategoryMarkers;
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        colWidth = (int) Math.floor(1 * context.getResources().getDisplayMetrics().density);

        buildCells(context, useFullButtonCategoryMarkers);
    }

    private CalendarDay getDayAt(int off) {
        if (ds == null) {
            return null;
        }
        long time = timeAt(off);
        CalendarDay day = ds.getGroup(time);
        if (day == null) {
            day = DataSource.createDayGroup(time);
        }
        return day;
    }

    /**
     * Works on a fresh Calendar so start itself is never moved; offset may be negative for the
     * leading cells.
     */
    private Calendar calendarAt(int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(start.getTime());
        c.add(Calendar.DAY_OF_YEAR, offset);
        return c;
    }

    // Cell index to time, shifted so the first cell lines up with the start date's weekday.
    private long timeAt(int off) {
        // With firstDayOffset 3, cell 0 is start minus 3 days, cell 3 is start, and cell 41 is
        // start plus 38 days.
        Calendar c = calendarAt(off - firstDayOffset);
        return c.getTimeInMillis();
    }

    private void refreshCells(boolean keepSelection) {
        // Taken once so every cell compares against the same instant when deciding today.
        Calendar now = Calendar.getInstance();
        for (BaseDayCell cellView : cellViews) {
            CalendarDay day = getDayAt(cellViews.indexOf(cellView));
            cellView.bind(day, start, now, keepSelection);
        }
    }

    /**
     * Old rows and border are removed first so repeated calls replace the grid instead of stacking
     * a second one below it; new cells stay blank until refreshCells binds them.
     */
    private void buildCells(Context context, final boolean addMarkers) {
        for (View rowView : rowViews) {
            removeView(rowView);
        }
        rowViews.clear();
        cellViews.clear();
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDayCell cellView = (BaseDayCell) v;
                int index = cellViews.indexOf(v);
                CalendarDay day = getDayAt(index);
                // Compared with start rather than the current time, so it is true exactly for the
                // leading cells before the start date.
                boolean inPast = day.getTimeMillis() < start.getTimeInMillis();
                // The listener runs before the selection moves, so a cell's isSelected still
                // reports the old state during onSelect.
                if (listener != null) {
                    listener.onSelect(day, cellView.isInMonth(), inPast);
                }
                BaseDayCell selectedCell = cellView;
                // A click outside the month clears the selection in every cell, since no cell
                // equals null.
                if (!cellView.isInMonth()) {
                    selectedCell = null;
                }
                for (BaseDayCell cell : cellViews) {
                    cell.setSelected(cell == selectedCell);
                }
            }
        };
        // 42 cells cover any month: an offset of at most 6 plus 31 days needs at most 37.
        for (int i = 0; i < 6; i++) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootParams.weight = 1.f;
            root.setLayoutParams(rootParams);
            // Cells draw only their right and top dividers, so this line closes the grid's left
            // edge and the bottom border closes its lower edge.
            View leftMargin = new View(context);
            LinearLayout.LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            leftParams.width = colWidth;
            leftMargin.setLayoutParams(leftParams);
            leftMargin.setBackgroundColor(Color.DKGRAY);
            root.addView(leftMargin);
            for (int ii = 0; ii < 7; ii++) {
                BaseDayCell cell = addMarkers ? new MarkedDayCell(context) : new PlainDayCell(context);
                LinearLayout.LayoutParams cellParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                cellParams.weight = 1.f;
                cell.setLayoutParams(cellParams);
                cell.setOnClickListener(clickListener);
                root.addView(cell);
                cellViews.add(cell);
            }
            addView(root);
            rowViews.add(root);
        }
        View bottomBorder = new View(context);
        LinearLayout.LayoutParams bottomBorderParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        bottomBorderParams.height = colWidth;
        bottomBorder.setLayoutParams(bottomBorderParams);
        bottomBorder.setBackgroundColor(Color.DKGRAY);
        addView(bottomBorder);
        rowViews.add(bottomBorder);
    }

    public Calendar getStartDate() {
        return start;
    }

    public void refreshWithMarkers() {
        refreshCells(true);
    }

    public void setDataSource(DataSource ds) {
        this.ds = ds;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Calendar selected) {
        for (BaseDayCell cellView : cellViews) {
            CalendarDay day = getDayAt(cellViews.indexOf(cellView));
            // Calendar.equals also compares time of day, time zone and week settings, so a day is
            // selected only when its calendar matches selected in all of these.
            boolean isSelected = day != null && day.getCalendar().equals(selected);
            cellView.setSelected(isSelected);
        }
    }

    public void setStartDate(Calendar cal) {
        // Days from the week's first day to the start weekday, e.g. Sunday with Monday first gives 6.
        firstDayOffset = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        this.start = cal;
        // Passing false also clears any selection left from the previous month.
        refreshCells(false);
    }

    public void setUsesFullButtonCategoryMarkers(boolean value) {
        // Unchanged values skip the rebuild; otherwise every cell is replaced by the other
        // subclass and rebound with its selection cleared.
        if (this.useFullButtonCategoryMarkers == value) {
            return;
        }
        this.useFullButtonCategoryMarkers = value;
        buildCells(getContext(), value);
        refreshCells(false);
    }

}
