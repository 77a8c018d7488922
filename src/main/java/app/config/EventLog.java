/*
 * Keeps the last time each kind of event happened, one slot per EventType, in Prefs under a key
 * built from the type's four-letter code. Each record overwrites the earlier timestamp, so only
 * the latest occurrence survives. Metadata is written only when non-null; otherwise the text from
 * an earlier record stays. Readers get 0 and "" when nothing was stored.
 */
package app.config;

import android.content.Context;

public abstract class EventLog {

    /**
     * The code, not the constant name, forms the stored key, so codes must stay unique and
     * unchanged to keep values readable.
     */
    public enum EventType {

        APP_LAUNCH( "APLA", "app launched"),
        APP_TERMINATE( "APTE", "app terminated"),

        SERVICE_START( "SVST", "service started"),
        SERVICE_CANCELLED( "SVCA", "service cancelled"),
        SERVICE_DESTROY( "SVDE", "service destroyed"),
        SERVICE_CYCLE_RUN( "SVRN", "service cycle run"),
        SERVICE_CYCLE_RECOVERY( "SVRY", "service cycle recovery"),
        SERVICE_CYCLE_CRASH_DETECTED( "SVCD", "service cycle crash detected"),
        SERVICE_CYCLE_RUN_WORKLOAD_BEGIN( "SVWB", "service cycle workload begin"),
        SERVICE_CYCLE_RUN_WORKLOAD_END( "SVWE", "service cycle workload end"),

        DEVICE_REBOOT( "DVRB", "device reboot"),
        DEVICE_SHUTDOWN( "DVSD", "device shutdown"),
        
        AIRPLANE_MODE_ENABLED( "AIRE", "airplane mode enabled"),
        AIRPLANE_MODE_DISABLED( "AIRD", "airplane mode disabled"),
        TIME_CHANGED( "TMCH", "time changed"),
        PACKAGE_UPGRADED( "PKUP", "package upgraded"),

        DATASOURCE_UPDATED( "DSUP", "datasource updated"),
        DATASOURCE_LAST_CHECKED( "DSLC", "datasource last checked"),
        DATASOURCE_NEXT_CHECK( "DSNC", "datasource next check"),
        
        CONFIG_FETCHED( "CFGF", "config fetched"),

        NEXT_ALARM_EXPECTED( "NALE", "next alarm expected"),
        NEXT_REMINDER_ALARM_EXPECTED( "NRAE", "next reminder alarm expected"),

        /**
         * The stored key uses the code "GCMR" even though the constant is named FCM_REGISTERED.
         */
        FCM_REGISTERED( "GCMR", "gcm registered"),
        ALARM_RECEIVED( "ALRC", "alarm received"),
        ALARM_RESET( "ALRT", "alarm reset"),

        VERSION_SERVER_ERROR( "VESE", "version server error"),
        UPDATE_SERVER_ERROR( "UPSE", "update server error"),
        AUTO_MAINTENANCE_TASK_REQUESTED("AMTR", "auto maintenance task requested"),
        AUTO_MAINTENANCE_TASK_COMPLETED("AMTC", "auto maintenance task completed");

        private EventType(String code, String description) {

            this.code = code;
            this.description = description;
        }

        public final String code;
        public final String description;
    }

    public static void recordWithMeta( Context context, EventType type,  String meta) {

        // Wall-clock time in milliseconds.
        long timestamp = System.currentTimeMillis();

        store( context, type, timestamp, meta);

    }

    public static void record( Context context, EventType type) {

        // Null meta leaves any earlier meta for this type in place.
        recordWithMeta( context, type, null);
    }

    public static void recordAt( Context context, EventType type, long timestamp) {

        store( context, type, timestamp, null);
    }

    public static long getTimestamp(Context context, EventType type) {

        // 0 when this type was never recorded.
        return Prefs.getLong( context, "LAP_EVENT_" + type.code, 0);
    }

    public static String getMeta(Context context, EventType type) {

        // The meta can come from an earlier record than the timestamp, if later records had none.
        return Prefs.getString( context, "LAP_EVENT_META_" + type.code, "");
    }

    public static void store( Context context, EventType type, long timestamp,  String meta) {

        if ( type == null)
            throw new IllegalArgumentException( "invalid event log type");

        Prefs.putLong( context, "LAP_EVENT_" + type.code, timestamp);

        // Null meta does not clear the stored meta.
        if ( meta != null)
            Prefs.putString( context, "LAP_EVENT_META_" + type.code, meta);
    }

}
