/*
 * Groups date entries from the configured source into per-day buckets keyed by their day time, and
 * hands those buckets out as CalendarDay views. regroup rebuilds the whole map from the config
 * manager's dates and swaps it in at the end, so getGroup and dayFor read whatever the last
 * regroup produced. Days with no entries get a fresh empty group from createDayGroup rather than a
 * stored one.
 */
package groups;

import android.content.Context;

import app.network.ConfigManager;
import app.util.Formatter;
import app.core.AppRegistry;
import app.config2.DayMarker;
import app.config2.DateEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSource {

  /**
   * Maps the decimal string of a day time to its DayGroup; it is null until regroup first runs, so
   * lookups need regroup first.
   */
  private Map groupsByKey;

  public void regroup(Context context) {
    ConfigManager configManager = AppRegistry.get(context).getConfigManager();
    Map groups = new HashMap();
    Collection<DateEntry> items = configManager.getSource().getDates();
    // When past items are shown, minTime stays 0, so only entries with a negative day time are
    // skipped.
    long minTime = 0L;
    boolean hidePast = !configManager.getStore().isShowingPast();
    // unless the setting allows it, items before the minimum time are skipped
    if (hidePast) minTime = Formatter.getMinimumTime();
    for (DateEntry item : items) {
      long time = item.getDayTime();
      if (time < minTime) continue;
      // Entries with the same day time share one key, e.g. two entries at 86400000 both land in
      // the group stored under "86400000".
      String key = "" + time;

      DayGroup group = (DayGroup) groups.get(key);
      if (group == null) {
        group = new DayGroup(time);
        
        groups.put(key, group);
      }
      group.addItem(item);
    }
    this.groupsByKey = groups;
  }

  public CalendarDay getGroup(long date) {
    return (CalendarDay) this.groupsByKey.get("" + date);
  }

  public static CalendarDay createDayGroup(long time) {
    return new DayGroup(time);
  }

  /**
   * The group of the day holding the time, or a new empty one for a day without items; call after
   * regroup.
   */
  public CalendarDay dayFor(long millis) {
    long day = Formatter.getDayStart(millis);
    CalendarDay group = getGroup(day);
    return group != null ? group : createDayGroup(day);
  }

  private static class DayGroup implements CalendarDay {
    private final Calendar calendar;
    private final int dayOfMonth;
    private final long timeMillis;
    private final List items;

    public DayGroup(long time) {
      this.timeMillis = time;
      this.calendar = Calendar.getInstance();
      calendar.setTimeInMillis(time);
      this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
      this.items = new ArrayList();
    }

    public List getItems() {
      return Collections.unmodifiableList(this.items);
    }

    /**
     * Drops excluded entries and entries without a title, and keeps one marker per title, with a
     * later entry overwriting an earlier one of the same title; it then sorts by name rather than
     * by title.
     */
    public List getUniqueItems() {
      Map map = new HashMap();
      for (DateEntry item : (List<DateEntry>)this.items) {
        if (item.getStatus().isExcluded()) continue;
        DayMarker marker = item.getEntry();
        String title = marker.getTitle();
        if (title == null) continue;
        map.put(title, marker);
      }
      ArrayList list = new ArrayList(map.values());
      Collections.sort(list, new Comparator() {
        public int compare(Object o, Object o1) {
          return compareByName((DayMarker)o, (DayMarker)o1);
        }

        public int compareByName(DayMarker first, DayMarker second) {
          if (first == null) return -1;
          return first.getName().compareTo(second.getName());
        }
      });
      return Collections.unmodifiableList(list);
    }
    
    public int getDayOfMonth() {
      return this.dayOfMonth;
    }

    /**
     * Returns the stored instance itself, so changes made through it also reach this group's
     * calendar.
     */
    public Calendar getCalendar() {
      return this.calendar;
    }

    public long getTimeMillis() {
      return this.timeMillis;
    }

    public void addItem(DateEntry item) {
      this.items.add(item);
    }
  }
}
