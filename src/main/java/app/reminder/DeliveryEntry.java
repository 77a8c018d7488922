/*
 * Extends the base reminder row with its delivery record: when and by which trigger it was
 * delivered, when it was erased, whether it was ignored, why it was late and how often it was
 * created. It then turns that record into a display Summary. The constructor reads these extra
 * columns from the same cursor row after the superclass has read the shared ones. buildSummary
 * picks a status, colour and text from the erased and delivered times and, on request, a list of
 * label/value lines. makeKey and parseKey join a nuuid and a time into one string and recover the
 * nuuid.
 */
package app.reminder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.util.Formatter;

public final class DeliveryEntry extends BaseEntry {

	private final long lastCreated;
	private final int createdCount;
	private final long delivered;
	private final @Nullable String deliveredBy;
	private final long erased;
	private final boolean ignored;
	/**
	 * Null when the missed_reason column is NULL; a non-null code that matches no constant becomes
	 * UNSPECFIED.
	 */
	private final @Nullable MissedReason missedReason;

	DeliveryEntry(
			final @NonNull Cursor entry)
			throws CursorException {
		super(entry);
		try {
			this.lastCreated = entry.getLong(entry.getColumnIndexOrThrow("last_created"));
			this.createdCount = entry.getInt(entry.getColumnIndexOrThrow("created_count"));
			this.delivered = entry.getLong(entry.getColumnIndexOrThrow("delivered"));
			this.deliveredBy = entry.getString(entry.getColumnIndexOrThrow("delivered_by"));
			this.erased = entry.getLong(entry.getColumnIndexOrThrow("erased"));
			// Only the value 1 counts as ignored; 0 or any other number reads as false.
			this.ignored = entry.getInt(entry.getColumnIndexOrThrow("ignored")) == 1;
			final String missedReason = entry.getString(entry.getColumnIndexOrThrow("missed_reason"));
			if (missedReason == null) {
				this.missedReason = null;
			} else {
				this.missedReason = MissedReason.fromCode(missedReason);
			}
		} catch (final @NonNull IllegalArgumentException e) {
			throw new CursorException(e);
		}
	}

	static @NonNull EntryQuery.EntryFactory<DeliveryEntry> deliveryFactory() {
		return new EntryQuery.EntryFactory<DeliveryEntry>() {
			@Override
			public @NonNull DeliveryEntry create(final @NonNull Cursor entry)
					throws CursorException {
				return new DeliveryEntry(entry);
			}
		};
	}

	/**
	 * Example: makeKey("abc", 1700) gives "abc_._1700", and parseKey of that gives "abc".
	 */
	public static @NonNull String makeKey(final @NonNull String uuid, final long time) {
		return uuid + "_._" + time;
	}

	public static @Nullable String parseKey(final @NonNull String key) {
		// Pattern.quote makes the separator literal, because split takes a regex in which each dot
		// would match any character. If the nuuid itself contains the separator, only the text
		// before its first occurrence is returned. A key of exactly "_._" splits into no parts,
		// since split drops trailing empty strings, and so yields null.
		final String[] parts = key.split(Pattern.quote("_._"));
		if (parts.length > 0) {
			return parts[0];
		} else {
			return null;
		}
	}

	public int getCreatedCount() {
		return this.createdCount;
	}

	public long getDelivered() {
		return this.delivered;
	}

	public @Nullable String getDeliveredBy() {
		return this.deliveredBy;
	}

	@Nullable
	public String getDeliveredByLabel() {
		// Falls back to "-" when the stored delivered_by code resolves to no trigger type.
		final ReminderFacade.Trigger type = this.getDeliveredType();
		if (type == null) {
			return "-";
		} else {
			return type.label;
		}
	}

	public ReminderFacade.Trigger getDeliveredType() {
		return ReminderFacade.Trigger.fromCode(this.getDeliveredBy());
	}

	public @NonNull Summary buildSummary(
			final @NonNull Context context,
			final boolean detailed) {

		final String title;
		final String subtitle;
		final int color;
		// Erased takes precedence over delivered, and delivered over pending; a time counts as set
		// only when it is positive.
		if (this.getErased() > 0) {
			color = Color.DKGRAY;
			title = "GELÖSCHT (" + Formatter.formatTime(context, this.getErased()) + ")";
			subtitle = title;
		} else if (this.getDelivered() > 0) {
			final String note = " (" + Formatter.formatTime(context, this.getDelivered()) + ")";
			if (this.isIgnored()) {
				color = Color.RED;
				title = "IGNORIERT" + note;
			} else {
				color = Color.parseColor("#00b200");
				// delivered more than five minutes after the planned trigger time
				if (this.getDelivered() > this.getTrigger() + 5 * 60 * 1000) {
					// With a trigger of 1,000,000 the limit is 1,300,000: a delivery at 1,300,001
					// is NACHGELIEFERT, and one at 1,300,000 is still AUSGELIEFERT.
					title = "NACHGELIEFERT" + note;
				} else {
					title = "AUSGELIEFERT" + note;
				}
			}
			// For delivered entries the subtitle adds the trigger label, and adds the missed
			// reason's description only when one was stored.
			String info = title;
			info += "\nAuslöser: " + this.getDeliveredByLabel();
			if (this.getMissedReason() != null) {
				info += "\n Verspätungsgrund: " + this.getMissedReasonText();
			}

			subtitle = info;
		} else {
			color = Color.BLUE;
			title = "AUSSTEHEND";
			subtitle = title;
		}
		// The Summary's title field receives this formatted planned trigger time, not the status
		// title computed above; the status reaches the Summary only through subtitle, which
		// becomes its text.
		final String summary = Formatter.formatTime(context, this.getTrigger());
		final List<Pair<String, String>> details;
		if (detailed) {
			final List<Pair<String, String>> content = new ArrayList<>();
			content.add(new Pair<>("Geplanter Zeitpunkt", Formatter.formatTime(context, this.getTrigger())));
			content.add(new Pair<>("Nachricht", this.getMessage()));
			content.add(new Pair<>("Ignoriert", this.isIgnored() ? "Ja" : "Nein"));
			content.add(new Pair<>("Ausgeliefert am", Formatter.formatTime(context, this.getDelivered())));
			content.add(new Pair<>("Ausgeliefert von", this.getDeliveredByLabel()));
			content.add(new Pair<>("Verspätungsgrund", this.getMissedReasonText()));
			content.add(new Pair<>("Zuerst Erstellt am", Formatter.formatTime(context, this.getCreated())));
			content.add(new Pair<>("Zuletzt Erstellt am", Formatter.formatTime(context, this.getLastCreated())));
			content.add(new Pair<>("Anzahl der Erstellungen", this.getCreatedCount() + "x"));
			content.add(new Pair<>("Gelöscht am", Formatter.formatTime(context, this.getErased())));
			content.add(new Pair<>("NUUID", this.getUuid()));
			// Detailed lines are wrapped read-only, while the non-detailed path returns an empty,
			// modifiable list.
			details = Collections.unmodifiableList(content);
		} else {
			details = new ArrayList<>();
		}
		return new Summary(summary, subtitle, color, details);
	}

	public long getErased() {
		return this.erased;
	}

	public long getLastCreated() {
		return this.lastCreated;
	}

	public @NonNull String getMissedReasonText() {
		final MissedReason reason = this.getMissedReason();
		if (reason == null) {
			return "-";
		} else {
			return reason.description;
		}
	}

	public @Nullable MissedReason getMissedReason() {
		return this.missedReason;
	}

	public boolean isIgnored() {
		return this.ignored;
	}

	public static class Summary {

		public final String title;
		public final String text;
		public final int color;
		public final List<Pair<String, String>> lines;

		private Summary(final String title, final String text, final int color, final List<Pair<String, String>> lines) {
			this.title = title;
			this.text = text;
			this.color = color;
			this.lines = lines;
		}
	}

	public enum MissedReason {
		NOT_CREATED("NOCR", "not created"),
		SERVICE_FAILURE("SVFL", "service failure"),
		DEVICE_OFF("DVOF", "device off"),
		UNSPECFIED("UNSP", "unspecified");

		public final String code;
		public final String description;

		MissedReason(final @NonNull String code, final @NonNull String description) {
			this.code = code;
			this.description = description;
		}

		public static @NonNull MissedReason fromCode(final @NonNull String code) {
			// Linear search over the constants; the method never returns null, so unknown codes
			// read as UNSPECFIED.
			for (final MissedReason mr : values()) {
				if (mr.code.equals(code)) {
					return mr;
				}
			}
			return UNSPECFIED;
		}
	}
}
