/*
 * Draws a day cell with the day number above a horizontal strip of five color swatches, both
 * inside one vertical container, with right and top divider lines on top. bind sets the number,
 * the in-month and today flags, and the swatch colors. setSelected paints the container, the strip
 * and the label from the selection state, the today flag and night mode. Unlike the stripe
 * variant, the swatches are never hidden: unused ones show the strip's own background.
 */
package app.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.config2.ColorScheme;
import app.config2.DayMarker;
import groups.CalendarDay;
import app.core.AppRegistry;
import widget.AutoSizeTextView;

public class PlainDayCell extends BaseDayCell {

  private boolean inMonth;
  private final LinearLayout labelContainer;
  private final ViewGroup markerRow;
  private final AutoSizeTextView dayLabel;
  private final List<View> markerViews = new ArrayList<>();
  private boolean selected;
  private boolean today;

  public PlainDayCell(Context context) {
    super(context);
    // One dp floored to whole pixels: density 2.625 gives 2 px, and density 0.75 gives 0 px, which
    // hides the dividers.
    int divWidth = (int) Math.floor(1 * context.getResources().getDisplayMetrics().density);

    labelContainer = new LinearLayout(context);
    labelContainer.setOrientation(LinearLayout.VERTICAL);
    FrameLayout.LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    labelContainer.setLayoutParams(labelParams);
    addView(labelContainer);

    dayLabel = new AutoSizeTextView(context);
    // With no label background, the container's color, set by setSelected, shows behind the
    // number.
    dayLabel.setBackground(null);
    LinearLayout.LayoutParams labelP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    labelP.weight = 1.f;
    dayLabel.setLayoutParams(labelP);
    dayLabel.setGravity(Gravity.CENTER);
    dayLabel.setTypeface(null, Typeface.BOLD);
    dayLabel.setAutoSizingFor(22);

    labelContainer.addView(dayLabel);

    // The strip goes inside the container below the label, sharing its height by weight 3 against
    // the label's 1.
    markerRow = createRow(context, markerViews, LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    rootParams.weight = 3.f;
    markerRow.setLayoutParams(rootParams);
    labelContainer.addView(markerRow);

    View div = new View(context);
    div.setBackgroundColor(Color.DKGRAY);
    FrameLayout.LayoutParams rightDivParams = new FrameLayout.LayoutParams(divWidth,
        LayoutParams.MATCH_PARENT);
    rightDivParams.gravity = Gravity.RIGHT;
    div.setLayoutParams(rightDivParams);
    addView(div);

    div = new View(context);
    div.setBackgroundColor(Color.DKGRAY);
    FrameLayout.LayoutParams topDivParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        divWidth);
    topDivParams.gravity = Gravity.TOP;
    div.setLayoutParams(topDivParams);
    addView(div);
    // Both flags are still false here, so the plain state for the current night mode is applied.
    setSelected(false);
  }

  @Override
  public boolean isInMonth() {
    return inMonth;
  }

  public void bind(CalendarDay day, Calendar month, Calendar now, boolean keepSelection) {
    if (day == null) {
      return;
    }
    int dayNum = day.getDayOfMonth();
    dayLabel.setText("" + dayNum);

    inMonth = month.get(Calendar.MONTH) == day.getCalendar().get(Calendar.MONTH);
    today = now.get(Calendar.MONTH) == day.getCalendar().get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == day.getCalendar()
        .get(Calendar.DAY_OF_MONTH) && now.get(Calendar.YEAR) == day.getCalendar().get(Calendar.YEAR);

    if (!keepSelection) {
      setSelected(false);
    }

    // Only backgrounds are cleared, so five equal slots always remain; with two markers, slots 0
    // and 1 are colored and the other three show the strip background.
    for (int i = 0; i < markerViews.size(); i++) {
      View v = markerViews.get(i);
      v.setBackground(null);
    }
    final List<DayMarker> markers = day.getUniqueItems();
    // Markers past the fifth are not drawn.
    int limit = Math.min(markers.size(), markerViews.size());

    int i = 0;

    for (; i < limit; i++) {
      final DayMarker marker = markers.get(i);
      final View markerView = markerViews.get(i);
      markerView.setBackgroundColor(marker.getColor());
    }
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  /**
   * Selection takes priority over today. A selected in-month label is black in dark mode and white
   * in light mode on the fixed selection color. A today cell uses the scheme's highlight colors
   * whether or not it is in the month. Otherwise the container is black or white by night mode.
   */
  @Override
  public void setSelected(boolean v) {
    final AppRegistry reg = AppRegistry.get(getContext());
    final ColorScheme colorScheme = reg.getConfigManager().getStore();

    final boolean isColorModeDark = reg.isNightMode();
    int greyColor = Color.parseColor("#CBCBCB");

    selected = v;

    if (v) {
      markerRow.setBackgroundColor(Color.WHITE);
      dayLabel.setTextColor(isColorModeDark ? (inMonth ? Color.BLACK : Color.GRAY)
          : (inMonth ? Color.WHITE : Color.GRAY));

      int selectedColor =Color.parseColor("#A9A9A9");
      labelContainer.setBackgroundColor(selectedColor);
    } else {
      // The fixed grey fills the strip behind any empty swatch whenever the cell is not selected.
      markerRow.setBackgroundColor(greyColor);
      if (today) {
          int highlightColor = colorScheme.getHighlightColor(isColorModeDark);
          labelContainer.setBackgroundColor(highlightColor);

        int highlightTextColor = colorScheme.getHighlightTextColor(isColorModeDark);
        dayLabel.setTextColor(highlightTextColor);


      } else {
        if (isColorModeDark) {
          dayLabel.setTextColor(inMonth ? Color.WHITE : Color.GRAY);
          labelContainer.setBackgroundColor(Color.BLACK);
        } else {
          dayLabel.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
          labelContainer.setBackgroundColor(Color.WHITE);
        }
      }
    }
  }
}
