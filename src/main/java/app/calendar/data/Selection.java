package app.calendar.data;

import android.content.Context;
import android.util.Pair;

import java.util.Calendar;

import app.R;
import app.config2.Aspect;
import groups.CalendarDay;

/**
 * The day chosen in the calendar, as an aspect: the pickups of that day.
 */
public class Selection extends Aspect {

    private CalendarDay selected;

    public Selection() {
        super(Type.UNDEFINED);
    }

    public CalendarDay getSelected() {
        return selected;
    }

    public void setSelected(CalendarDay selected) {
        this.selected = selected;
    }

    @Override
    public String getEmptyText(Context context) {
        return context.getString(R.string.no_items_on_day);
    }

    /**
     * The selected day, whatever the offset; null while no day is selected.
     */
    @Override
    protected Pair<Calendar, Calendar> getRange(Context context, Type type, Calendar reference, int offset, boolean inclusiveAnchor) {
        // getItems turns this null into an empty list, so nothing shows until a day is chosen.
        if (selected == null) {
            return null;
        }
        // Cloned so adding a day to the end leaves the selected day's calendar unchanged.
        Calendar start = (Calendar) selected.getCalendar().clone();
        Calendar end = (Calendar) start.clone();
        // The range is one calendar day long, with the end excluded.
        end.add(Calendar.DATE, 1);
        return new Pair<>(start, end);
    }
}
