/*
 * Abstract base for one square of the month grid: subclasses bind it to a CalendarDay and report
 * whether that day falls in the shown month. createRow gives them five equally weighted marker
 * views, appended to a list the subclass keeps so it can recolor them on every bind.
 */
package app.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.List;

import groups.CalendarDay;

public abstract class BaseDayCell extends FrameLayout {

  public BaseDayCell(Context context) {
    super(context);
  }
  abstract void bind(CalendarDay day, Calendar start, Calendar now, boolean keepSelection);
  abstract boolean isInMonth();

  // Builds a row of five equally weighted marker views and collects them into the given list.
  protected ViewGroup createRow(Context context, List<View> views, int orientation) {
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(orientation);
    // Five slots cap how many markers any cell can show; both subclasses clip their marker lists
    // to the size of the filled list.
    int num = 5;
    while (num > 0) {
      View v = new View(context);
      LinearLayout.LayoutParams markerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT);
      markerParams.weight = 1.f;
      v.setLayoutParams(markerParams);
      root.addView(v);
      views.add(v);
      num--;
    }
    return root;
  }
}
