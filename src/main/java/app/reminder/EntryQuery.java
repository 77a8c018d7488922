package app.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config2.AppConfig;
import app.config2.DateEntry;
import app.util.Formatter;

/**
 * The queries on the reminder database. Times are stored as milliseconds; a column that is NULL
 * means the state (delivered, erased, last created) was never reached. Every instance must be
 * closed by its owner.
 */
final class EntryQuery {

	/**
	 * Builds one entry from the current row of a query.
	 */
	interface EntryFactory<T extends BaseEntry> {
		@NonNull T create(@NonNull Cursor row) throws CursorException;
	}

	/**
	 * The one definition of pending, shared by the due and next-entry queries so they agree.
	 */
	private static final String PENDING = "erased IS NULL AND delivered IS NULL";

	private final ReminderDatabase helper;
	private final SQLiteDatabase database;

	/**
	 * readOnly opens the database for reading only; a failed open closes the helper before the
	 * exception leaves, so no connection stays open.
	 */
	EntryQuery(final @NonNull Context context, final boolean readOnly) throws CursorException {
		this.helper = new ReminderDatabase(context);
		try {
			this.database = readOnly ? this.helper.getReadableDatabase() : this.helper.getWritableDatabase();
		} catch (final @NonNull SQLException e) {
			this.helper.close();
			throw new CursorException(e);
		}
	}

	/**
	 * Deletes the database with all entries and the last-modified time; false when there was none.
	 */
	static boolean deleteAll(final @NonNull Context context) {
		return ReminderDatabase.deleteDatabase(context);
	}

	/**
	 * Closes the helper and its database; the instance is unusable afterwards.
	 */
	void close() {
		this.helper.close();
	}

	/**
	 * All entries, erased ones included, by trigger time.
	 */
	@NonNull List<DeliveryEntry> findAll() throws CursorException {
		// Ordering by id after trigger keeps entries with the same time in a stable order.
		return this.query(DeliveryEntry.deliveryFactory(), "SELECT * FROM entries ORDER BY trigger, id");
	}

	@Nullable DeliveryEntry findByUuid(final @NonNull String uuid) throws CursorException {
		final List<DeliveryEntry> entries = this.query(DeliveryEntry.deliveryFactory(),
				"SELECT * FROM entries WHERE nuuid = ?", uuid);
		return entries.isEmpty() ? null : entries.get(0);
	}

	/**
	 * The entries neither delivered nor erased whose trigger time is not after the given time.
	 */
	@NonNull List<BaseEntry> findDueEntries(final @NonNull Context context, final long until) throws CursorException {
		return this.query(BaseEntry.factory(),
				"SELECT * FROM entries WHERE " + PENDING + " AND trigger <= ? ORDER BY trigger, id", String.valueOf(until));
	}

	/**
	 * The first entry neither delivered nor erased that triggers after the given time, or null.
	 */
	@Nullable BaseEntry findNextEntry(final @NonNull Context context, final long after) throws CursorException {
		// Same order as findDueEntries, so of two entries at one time the lower id comes first.
		final List<BaseEntry> entries = this.query(BaseEntry.factory(),
				"SELECT * FROM entries WHERE " + PENDING + " AND trigger > ? ORDER BY trigger, id LIMIT 1", String.valueOf(after));
		return entries.isEmpty() ? null : entries.get(0);
	}

	/**
	 * The last-changed time of the data the schedule was last built from; 0 before the first build.
	 */
	long getLastModified() throws CursorException {
		try (Cursor row = this.database.rawQuery("SELECT updated FROM meta", null)) {
			// No meta row yet reads as 0, the same as never built.
			return row.moveToFirst() ? row.getLong(0) : 0;
		} catch (final @NonNull SQLException e) {
			throw new CursorException(e);
		}
	}

	/**
	 * Records the entry as processed at the given time by the given trigger code; ignored marks an
	 * entry too old to be shown, reason is the missed-reason code of a late one (or null).
	 */
	void markProcessed(final @NonNull BaseEntry entry, final long time, final @NonNull String trigger,
	                   final boolean ignored, final @Nullable String reason) throws CursorException {
		final ContentValues values = new ContentValues();
		// Setting delivered takes the entry out of PENDING, so it is no longer returned as due.
		values.put("delivered", time);
		values.put("delivered_by", trigger);
		values.put("ignored", ignored ? 1 : 0);
		values.put("missed_reason", reason);
		this.update(values, "id = ?", String.valueOf(entry.getId()));
	}

	/**
	 * Rebuilds the schedule from the pickups: one entry per pickup that is not excluded, due at
	 * its date (and time, when the date has one), keyed by the pickup's date and that time, with a
	 * message naming the category. Entries already there keep their history; one that was erased
	 * counts as created again; entries whose pickup is gone are marked erased. Stores the data's
	 * last-changed time. Returns whether an entry was added, erased or brought back.
	 */
	boolean updateSchedule(final @NonNull AppConfig config) throws CursorException {
		final long now = System.currentTimeMillis();
		boolean reset = false;
		try {
			this.database.beginTransaction();
			// Maps each stored key to its erased time; a NULL erased reads as 0 through getLong,
			// so 0 means live.
			final Map<String, Long> stored = new HashMap<>();
			try (Cursor row = this.database.rawQuery("SELECT nuuid, erased FROM entries", null)) {
				while (row.moveToNext()) {
					stored.put(row.getString(0), row.getLong(1));
				}
			}
			final Set<String> keys = new HashSet<>();
			for (final DateEntry date : config.getDates()) {
				// Excluded pickups get no entry; one stored before is then erased by the loop
				// below.
				if (date.getStatus().isExcluded()) {
					continue;
				}
				final long trigger = Formatter.parseDate(date.getDate()).getTime();
				final String key = DeliveryEntry.makeKey(date.getDate(), trigger);
				final ContentValues values = new ContentValues();
				// The message is refreshed on every build, for stored entries too.
				values.put("message", date.getEntry().getName() + " am " + date.getDayLabel());
				// Remembered for every kept key, so the erase pass below spares it.
				keys.add(key);
				final Long erased = stored.get(key);
				if (erased == null) {
					values.put("nuuid", key);
					values.put("trigger", trigger);
					values.put("created", now);
					this.database.insertOrThrow("entries", null, values);
					reset = true;
				} else if (erased > 0) {
					this.database.execSQL("UPDATE entries SET created_count = created_count + 1 WHERE nuuid = ?",
							new Object[]{key});
					values.putNull("erased");
					values.put("last_created", now);
					this.update(values, "nuuid = ?", key);
					reset = true;
				} else {
					// A live entry keeps its trigger and history; only the message changes.
					this.update(values, "nuuid = ?", key);
				}
			}
			for (final Map.Entry<String, Long> entry : stored.entrySet()) {
				// Only live entries whose key was not produced are erased; ones already erased
				// keep their first erased time.
				if (entry.getValue() == 0 && !keys.contains(entry.getKey())) {
					final ContentValues values = new ContentValues();
					values.put("erased", now);
					this.update(values, "nuuid = ?", entry.getKey());
					reset = true;
				}
			}
			// Written inside the transaction, so the stored time changes only together with the
			// entries it describes.
			this.database.execSQL("UPDATE meta SET updated = ?", new Object[]{config.getLastChanged().getTime()});
			this.database.setTransactionSuccessful();
		} catch (final @NonNull SQLException e) {
			throw new CursorException(e);
		} finally {
			// Guarded in case beginTransaction itself threw; without setTransactionSuccessful
			// every change above is rolled back.
			if (this.database.inTransaction()) {
				this.database.endTransaction();
			}
		}
		return reset;
	}

	private void update(final @NonNull ContentValues values, final @NonNull String where, final @NonNull String arg)
			throws CursorException {
		try {
			this.database.update("entries", values, where, new String[]{arg});
		} catch (final @NonNull SQLException e) {
			throw new CursorException(e);
		}
	}

	/**
	 * Any SQLException while reading, also from the factory, is wrapped, and the cursor is closed
	 * either way.
	 */
	private <T extends BaseEntry> List<T> query(final @NonNull EntryFactory<T> factory, final @NonNull String sql,
	                                            final @NonNull String... args) throws CursorException {
		final List<T> entries = new ArrayList<>();
		try (Cursor row = this.database.rawQuery(sql, args)) {
			while (row.moveToNext()) {
				entries.add(factory.create(row));
			}
		} catch (final @NonNull SQLException e) {
			throw new CursorException(e);
		}
		return entries;
	}
}
