/*
 * Read-only view of one calendar day: its items, time and calendar.
 */
package groups;

import java.util.Calendar;
import java.util.List;

public interface CalendarDay {
  public List getItems();
  public List getUniqueItems();
  public int getDayOfMonth();
  public long getTimeMillis();
  public Calendar getCalendar();
}
