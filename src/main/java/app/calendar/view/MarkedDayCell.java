/*
 * Draws a day cell whose markers are full-size colored stripes behind an outlined day number.
 * Children stack in a FrameLayout in add order: the marker column, the two-marker overlay image,
 * the outline image, the label, then the right and top divider lines, so later children paint over
 * earlier ones. bind updates the day number, the in-month and today flags and the marker colors.
 * setSelected reads those flags to pick label and outline colors, so its result depends on bind
 * having run first.
 */
package app.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.config2.ColorScheme;
import app.config2.DayMarker;
import groups.CalendarDay;
import app.core.AppRegistry;
import resources.DrawableIds;

public class MarkedDayCell extends BaseDayCell {

  private final ImageView outlineImage;
  private boolean inMonth;
  private final ViewGroup markerRow;
  private final OutlinedTextView dayLabel;
  private final List<View> markerViews = new ArrayList<>();
  private boolean selected;
  private boolean today;
  private final LinearLayout labelContainer;
  private final ImageView dualMarkerImage;

  public MarkedDayCell(Context context) {
    super(context);
    // One dp floored to whole pixels: density 2.625 gives 2 px, while density 0.75 gives 0 px and
    // the dividers disappear.
    int divWidth = (int) Math.floor(1 * context.getResources().getDisplayMetrics().density);

    // Vertical orientation stacks the marker views top to bottom; because hidden markers are GONE
    // and take no space, the visible ones share the cell's height.
    markerRow = createRow(context, markerViews, LinearLayout.VERTICAL);
    FrameLayout.LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    markerRow.setLayoutParams(rootParams);
    addView(markerRow);


    dualMarkerImage = new ImageView(context);
    dualMarkerImage.setScaleType(ImageView.ScaleType.FIT_XY);
    dualMarkerImage.setImageResource(DrawableIds.dualMarkerOverlay);
    FrameLayout.LayoutParams dualImageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    dualMarkerImage.setLayoutParams(dualImageParams);
    addView(dualMarkerImage);

    outlineImage = new ImageView(context);
    outlineImage.setScaleType(ImageView.ScaleType.FIT_XY);
    outlineImage.setImageResource(DrawableIds.dayOutline);
    FrameLayout.LayoutParams outlineImageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    outlineImage.setLayoutParams(outlineImageParams);
    addView(outlineImage);

    labelContainer = new LinearLayout(context);
    labelContainer.setOrientation(LinearLayout.VERTICAL);
    FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    labelContainer.setLayoutParams(labelParams);
    addView(labelContainer);

    dayLabel = new OutlinedTextView(context);
    dayLabel.setOutlineWidth(2.f);
    LinearLayout.LayoutParams labelP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    labelP.weight = 1.f;
    dayLabel.setLayoutParams(labelP);
    dayLabel.setGravity(Gravity.CENTER);
    dayLabel.setTypeface(null, Typeface.BOLD);
    dayLabel.setAutoSizingFor(22);

    labelContainer.addView(dayLabel);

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

    // inMonth and today are still false here, so this sets black text, a white outline and a
    // hidden outline image.
    setSelected(false);
  }

  @Override
  public boolean isInMonth() {
    return inMonth;
  }

  /**
   * Returns without changing anything on a null day, leaving the cell showing whatever it was last
   * bound to.
   */
  @Override
  public void bind(CalendarDay day, Calendar month, Calendar now, boolean keepSelection) {
    if (day == null) {
      return;
    }
    int dayNum = day.getDayOfMonth();
    dayLabel.setText("" + dayNum);

    // Only the MONTH fields are compared, so the leading and trailing days from neighbouring
    // months come out false and are drawn in gray.
    inMonth = month.get(Calendar.MONTH) == day.getCalendar().get(Calendar.MONTH);
    today = now.get(Calendar.MONTH) == day.getCalendar().get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == day.getCalendar()
        .get(Calendar.DAY_OF_MONTH) && now.get(Calendar.YEAR) == day.getCalendar().get(Calendar.YEAR);

    // With keepSelection true, the selection colors are not reapplied, so new today or inMonth
    // values show only on the next setSelected call.
    if (!keepSelection) {
      setSelected(false);
    }

    // All five views are hidden and cleared first so that markers from the previously bound day
    // never linger.
    for (int i = 0; i < markerViews.size(); i++) {
      View v = markerViews.get(i);
      v.setBackground(null);
      v.setVisibility(GONE);
    }
    final List<DayMarker> markers = day.getUniqueItems();
    // Markers beyond the fifth are dropped; seven markers give five stripes.
    int limit = Math.min(markers.size(), markerViews.size());

    int i = 0;

    // With exactly two markers the first one is drawn by the overlay image instead of a marker view.
    if (markers.size() == 2) {
      dualMarkerImage.setVisibility(View.VISIBLE);
      final DayMarker marker = markers.get(0);
      dualMarkerImage.setColorFilter(marker.getColor());
      // Starting at 1 skips marker 0, whose view stays GONE, so with markers A and B the overlay
      // is tinted A and a single full-height stripe shows B.
      i = 1;
    } else {
      dualMarkerImage.setVisibility(View.GONE);
    }

    for (; i < limit; i++) {
      final DayMarker marker = markers.get(i);
      final View markerView = markerViews.get(i);
      markerView.setBackgroundColor(marker.getColor());
      markerView.setVisibility(VISIBLE);
    }
  }

  /**
   * The flag lives in this class because setSelected does not call the View implementation.
   */
  @Override
  public boolean isSelected() {
    return selected;
  }

  /**
   * Priority is selected, then today, then plain. Selection uses a fixed outline color. The today
   * highlight comes from the color scheme for the current night mode. The plain state hides the
   * outline image.
   */
  @Override
  public void setSelected(boolean sel) {
    Context context = getContext();
    selected = sel;

    if (sel) {
      dayLabel.setTextColor(inMonth ? Color.WHITE : Color.GRAY);
      int outlineColor = Color.parseColor("#A9A9A9");
      dayLabel.setOutlineColor(outlineColor);
      outlineImage.setColorFilter(outlineColor);
      outlineImage.setVisibility(VISIBLE);
    } else if (today) {
      final AppRegistry reg = AppRegistry.get(context);
      final ColorScheme colorScheme = reg.getConfigManager().getStore();
      final boolean isColorModeDark = reg.isNightMode();

      int outlineColor = colorScheme.getHighlightColor(isColorModeDark);
      dayLabel.setOutlineColor(outlineColor);
      outlineImage.setColorFilter(outlineColor);
      outlineImage.setVisibility(VISIBLE);

      int textColor = colorScheme.getHighlightTextColor(isColorModeDark);
      dayLabel.setTextColor(textColor);
    } else {
      dayLabel.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
      dayLabel.setOutlineColor(Color.WHITE);
      outlineImage.setColorFilter(Color.WHITE);
      outlineImage.setVisibility(GONE);
    }
  }
}
