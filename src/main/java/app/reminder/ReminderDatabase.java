/*
 * SQLiteOpenHelper for the reminder store. onCreate builds the entries table, whose columns are
 * the ones the entry classes read, and a one-row meta table. Any version change, up or down, drops
 * both tables and rebuilds them, so stored entries do not survive a change of DATABASE_VERSION.
 */
package app.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

final class ReminderDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "apreminder.db";

    ReminderDatabase(
            final @NonNull Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Removes the database file by name and returns false if nothing was deleted.
     */
    static boolean deleteDatabase(final @NonNull Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(final @NonNull SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE entries (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "nuuid VARCHAR UNIQUE NOT NULL," +
                        "message TEXT NOT NULL," +
                        "trigger DATETIME NOT NULL," +
                        "created DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                        "last_created DATETIME DEFAULT NULL," +
                        "created_count INTEGER NOT NULL DEFAULT 1," +
                        "delivered DATETIME DEFAULT NULL," +
                        "delivered_by VARCHAR DEFAULT NULL," +
                        "missed_reason VARCHAR DEFAULT NULL," +
                        "erased DATETIME DEFAULT NULL," +
                        "ignored BOOLEAN NOT NULL DEFAULT 0" +
                        ")");
        db.execSQL("CREATE INDEX entries_erased_idx ON entries(erased)");
        db.execSQL("CREATE INDEX entries_nuuid_idx ON entries(nuuid)");
        db.execSQL("CREATE TABLE meta (updated DATETIME DEFAULT CURRENT_TIMESTAMP)");
        // Seeds meta with a single row holding 0, replacing the CURRENT_TIMESTAMP default for that
        // row.
        db.execSQL("INSERT INTO meta(updated) VALUES(0)");
    }

    @Override
    public void onDowngrade(
            final @NonNull SQLiteDatabase db,
            final int oldVersion,
            final int newVersion) {
        // A downgrade takes the same drop-and-recreate path; without this override,
        // SQLiteOpenHelper's default downgrade throws.
        this.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(
            final @NonNull SQLiteDatabase db,
            final int oldVersion,
            final int newVersion) {
        // Dropping with IF EXISTS keeps this safe to run even when one of the tables was never
        // created.
        db.execSQL("DROP TABLE IF EXISTS entries");
        db.execSQL("DROP TABLE IF EXISTS meta");
        this.onCreate(db);
    }
}
