/*
 * Static entry points for reading reminders and for passing work to the background service. Each
 * read opens a ReminderStore, runs one query and closes the store in a finally block. A
 * CursorException is logged and the method returns null instead of throwing. Dispatching hands a
 * Trigger straight to ReminderJobService.schedule, and each Trigger carries a short code, a label,
 * a tracked flag and a priority.
 */
package app.reminder;

import android.content.Context;

import app.config.Logger;

import java.util.List;

public abstract class ReminderFacade
{

    public static List getReminders(Context context)
    {
        // Stays null when opening or querying fails, so callers must handle a null list.
        List list = null;
        ReminderStore db = null;
        try
        {
            db = new ReminderStore(context);
            list = db.loadAll();
        }
        catch (CursorException e)
        {
            Logger.logException(e);
        }
        finally
        {
            // db is still null when the constructor threw, so only a store that was actually
            // opened gets closed.
            if (db != null)
                db.close();
        }

        return list;
    }

    public static DeliveryEntry getReminder(String uuid, Context context)
    {
        // Null both when the query fails and when the query returns null for the uuid, so callers
        // cannot tell these cases apart.
        DeliveryEntry model = null;
        ReminderStore db = null;
        try
        {
            db = new ReminderStore(context);
            model = db.loadById(uuid);
        }
        catch (CursorException e)
        {
            Logger.logException(e);
        }
        finally
        {
            if (db != null)
                db.close();
        }

        return model;
    }

    public static void dispatch(Context context, Trigger event)
    {
        ReminderJobService.schedule(context, event);
    }

    public static void requestDataSourceUpdate(Context context, boolean repetitive)
    {
        Trigger trigger = Trigger.UPDATE_DATASOURCE;
        // A repetitive request sends UPDATE_DATASOURCE_RENEW, which the service treats as a forced
        // refresh; otherwise the plain UPDATE_DATASOURCE is sent.
        if (repetitive)
            trigger = Trigger.UPDATE_DATASOURCE_RENEW;
        dispatch(context, trigger);
    }

    public enum Trigger
    {
        BOOT("BOOT", "reboot", true, 10),
        ALARM("ALRM", "alarm", true, 20),
        ALARM_PERMISSION("ALRP", "alarm permission", true, 21),
        PACKAGE_UPGRADE("UPGR", "app upgrade", true, 30),
        DEVICE_TIME_RESET("TIME", "time reset", true, 40),
        APPLICATION_LAUNCH("LNCH", "launch", false, 50),
        RESET_REMINDER("RERE", "reminder reset", false, 60),
        UPDATE_DATASOURCE("UPDS", "datasource update", false, 70),
        UPDATE_DATASOURCE_RENEW("UPDR", "datasource update renew", false, 80),
        INIT_DATASOURCE("INDS", "datasource init", false, 90),
        CLEAR_DATASOURCE("CLDS", "datasource clear", false, 100),
        DEVICE_EVENT("DEEV", "device event", true, 110),
        SUPERVISOR("SPVR", "supervisor", true, 120),
        DEFAULT("DFLT", "default", true, 130);

        public final String code;
        public final String label;
        /**
         * When true, the service checks for an unfinished previous run before handling this
         * trigger.
         */
        public final boolean tracked;
        public final int priority;

        Trigger(String code, String label, boolean tracked, int priority)
        {
            this.code = code;
            this.label = label;
            this.tracked = tracked;
            this.priority = priority;
        }

        public static Trigger fromCode(String code)
        {
            for (Trigger event : values())
            {
                if (event.code.equals(code))
                    return event;
            }

            // Unknown or null codes fall back to DEFAULT instead of throwing, since
            // code.equals(null) is false for every constant.
            return Trigger.DEFAULT;
        }
    }
}
