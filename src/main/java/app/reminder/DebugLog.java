package app.reminder;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.Logger;

/**
 * Debug traces of the background work: logged, and shown as a silent notification with the given
 * id (a later trace with the same id replaces it).
 */
final class DebugLog {

	static void log(final @NonNull Context context, final int id, final @NonNull String message) {
		// Logs first, so the trace is kept even if showing the notification fails.
		Logger.logDebug(message);
		ReminderScheduler.showNotification(context, id, message);
	}
}
