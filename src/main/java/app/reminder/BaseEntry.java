/*
 * Maps one row of the entries table into an immutable reminder entry. The constructor reads the
 * id, nuuid, message, trigger and created columns from the cursor's current row, and factory()
 * hands that constructor out as an EntryQuery.EntryFactory.
 */
package app.reminder;

import android.database.Cursor;

import androidx.annotation.NonNull;

class BaseEntry {

	private final int entryId;
	private final String uuid;
	private final String message;
	private final long trigger;
	private final long created;

	BaseEntry(
			final @NonNull Cursor row)
			throws CursorException {
		// getColumnIndexOrThrow throws IllegalArgumentException when the result set lacks a
		// column. It is rethrown as the checked CursorException, so callers must handle a query
		// that is missing a column.
		try {
			this.entryId = row.getInt(row.getColumnIndexOrThrow("id"));
			this.uuid = row.getString(row.getColumnIndexOrThrow("nuuid"));
			this.message = row.getString(row.getColumnIndexOrThrow("message"));
			this.trigger = row.getLong(row.getColumnIndexOrThrow("trigger"));
			this.created = row.getLong(row.getColumnIndexOrThrow("created"));
		} catch (final @NonNull IllegalArgumentException e) {
			throw new CursorException(e);
		}
	}

	static @NonNull EntryQuery.EntryFactory<BaseEntry> factory() {
		return new EntryQuery.EntryFactory<BaseEntry>() {
			@Override
			public @NonNull BaseEntry create(final @NonNull Cursor row)
					throws CursorException {
				return new BaseEntry(row);
			}
		};
	}

	public long getCreated() {
		return this.created;
	}

	public int getId() {
		return this.entryId;
	}

	public String getMessage() {
		return this.message;
	}

	public String getUuid() {
		return this.uuid;
	}

	public long getTrigger() {
		return this.trigger;
	}
}
