/*
 * Keeps a short history of entries per log type in a private SQLite database, one row per entry
 * with type id, time and optional meta. insert clamps the limit, trims the table, then adds the
 * new row; getEntries returns a type's rows newest first. Both calls run under one static lock and
 * open and close their own helper and database. Database errors are logged; getEntries then
 * returns null and insert drops the entry.
 */
package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class LogStore {

    /**
     * Immutable; built only by getEntries.
     */
    public static class Entry {

        private Entry( long time,  String meta) {

            this.time = time;
            this.meta = meta;
        }

         public final long time;
         public final String meta;
    }

    public enum LogType {

        /**
         * Only typeId is stored in the database; code and label stay in memory.
         */
        SERVICE_RUN( 100, "I-SERU", "service run");

        private LogType( int typeId,  String code,  String label) {

            this.typeId = typeId;
            this.code = code;
            this.label = label;
        }

        public final int typeId;
        public final String code;
        public final String label;

    }

    private abstract static class DbAttrs {

        static final String DB_NAME = "apinclog.db";
        /**
         * Changing this number drops and recreates the table through onUpgrade, losing all
         * entries.
         */
        static final int    DB_VERSION = 1;

        static final String TABLE_NAME = "entries";

        static final String ATT_ID   = "id";
        static final String ATT_TYPE = "type";
        static final String ATT_TIME = "time";
        static final String ATT_META = "meta";

    }

    private static final class DbHelper extends SQLiteOpenHelper {

        DbHelper( Context context) {
            super( context, DbAttrs.DB_NAME, null, DbAttrs.DB_VERSION);
        }

        @Override
        public void onCreate( SQLiteDatabase db) {

            // The time column gets the caller's long value as given, though declared DATETIME.
            db.execSQL( "CREATE TABLE " + DbAttrs.TABLE_NAME + " (" +
                DbAttrs.ATT_ID   + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
                DbAttrs.ATT_TYPE + " INTEGER NOT NULL," +
                DbAttrs.ATT_TIME + " DATETIME NOT NULL," + 
                DbAttrs.ATT_META + " TEXT DEFAULT NULL" +
            ")");

            // Index on type serves the per-type query and the subquery in trim.
            db.execSQL( "CREATE INDEX " + DbAttrs.TABLE_NAME + "_" + DbAttrs.ATT_TYPE + "_idx ON " + 
                DbAttrs.TABLE_NAME + "(" + DbAttrs.ATT_TYPE + ")"
            );
        }

        @Override
        public void onDowngrade( SQLiteDatabase db, int oldVersion, int newVersion) {

            // A downgrade is handled like an upgrade: drop and recreate.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL( "DROP TABLE IF EXISTS " + DbAttrs.TABLE_NAME);

            onCreate(db);
        }

    }

    private static final Object lock = new Object();

    public static List getEntries( Context context, LogType logType) {

        synchronized ( lock) {

            List list = null;

            try {

                DbHelper helper = new DbHelper(context);
                // Opening the database runs onCreate or onUpgrade first when needed.
                SQLiteDatabase db = helper.getWritableDatabase();

                list = new ArrayList();

                // list entries

                Cursor cursor = db.query(
                    DbAttrs.TABLE_NAME, 
                    new String[] { DbAttrs.ATT_TIME, DbAttrs.ATT_META }, 
                    DbAttrs.ATT_TYPE + "=?", 
                    new String[] { logType.typeId + "" }, 
                    null, 
                    null, 
                    DbAttrs.ATT_ID + " DESC"
                );

                // No matching rows leaves an empty list, not null.
                if ( cursor.moveToFirst()) {

                    while ( !cursor.isAfterLast()) {

                        long time = cursor.getLong( cursor.getColumnIndexOrThrow( DbAttrs.ATT_TIME));
                        String meta = cursor.getString( cursor.getColumnIndexOrThrow( DbAttrs.ATT_META));

                        // Null meta is shown as "?".
                        if ( meta == null)
                            meta = "?";

                        list.add( new LogStore.Entry( time, meta));

                        cursor.moveToNext();
                    }
                }

                cursor.close();

                db.close();
                helper.close();
            }
            catch ( SQLiteException ex) {
                Logger.logException(ex);
                // Null tells the caller the read failed, unlike an empty list.
                return null;
            }

            return list;
        }
    }

    public static void insert( Context context, LogType logType, long time,  String meta, int maxNumEntries) {

        // Clamped to 1..100, e.g. 500 becomes 100 and 0 becomes 1.
        if ( maxNumEntries > 100)
            maxNumEntries = 100;
        else if ( maxNumEntries < 1)
            maxNumEntries = 1;

        synchronized ( lock) {

            try {

                DbHelper helper = new DbHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();

                // delete entries by type

                trim( db, logType, maxNumEntries-1);

                // insert entry

                ContentValues values = new ContentValues();
                values.put( DbAttrs.ATT_TYPE, logType.typeId); 
                values.put( DbAttrs.ATT_TIME, time);
                values.put( DbAttrs.ATT_META, meta);

                db.insert( DbAttrs.TABLE_NAME, null, values);

                db.close();
                helper.close();
            }
            catch ( SQLiteException ex) {
                Logger.logException(ex);
            }
        }
    }

    private static void trim( SQLiteDatabase db, LogType logType, int maxNumEntries) {

        String table = DbAttrs.TABLE_NAME;
        String attrId = DbAttrs.ATT_ID;
        String attrType = DbAttrs.ATT_TYPE;

        // The outer DELETE has no type condition, so it removes every row of any type except the
        // newest maxNumEntries ids of this type.
        String sql =
            "DELETE FROM " + table + 
            " WHERE " + attrId + " NOT IN (" + 
            "SELECT " + attrId + " FROM " + table + 
            " WHERE " + attrType + "=" + logType.typeId + 
            " ORDER BY " + attrId + " DESC LIMIT " + maxNumEntries +
            ")";

        db.execSQL( sql);
    }
}
