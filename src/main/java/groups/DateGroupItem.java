/*
 * List row for one CalendarDay: titled by the day of month, it expands to that day's non-excluded
 * entries; without a group it shows the no-day string and has no children.
 */
package groups;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listing.ListItem;
import app.config2.DateEntry;
import app.res.Strings;

public class DateGroupItem extends ListItem {

  private CalendarDay group;

  public DateGroupItem() {
    super(ListItem.Kind.UNDEFINED);
  }

  public String getSubtitle(Context context) {
    return getTitle(context);
  }

  public String getTitle(Context context) {
    if (group == null) return context.getString(Strings.noDay);
    int dayOfMonth = group.getDayOfMonth();
    return context.getString(Strings.dayTitle, "" + dayOfMonth);
  }

  public CalendarDay getGroup() {
    return this.group;
  }

  public void setGroup(CalendarDay group) {
    this.group = group;
  }

  public String getLabel(Context context) {
    return context.getString(Strings.dayLabel);
  }

  /**
   * Builds a new list on each call from the group's items, skipping excluded ones; a day whose
   * entries are all excluded yields an empty list.
   */
  public List getChildren(Context context, int level) {
    if (group == null) return Collections.emptyList();
    List items = group.getItems();
    List<DateEntry> rows = new ArrayList();
    for (DateEntry item : (List<DateEntry>)items) {
      if (item.getStatus().isExcluded()) continue;
      rows.add(item);
    }
    return rows;
  }
}
