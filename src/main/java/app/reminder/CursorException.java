/*
 * Checked exception for a cursor row that cannot be read into an entry.
 */
package app.reminder;

import androidx.annotation.NonNull;

final class CursorException extends Exception {

	/**
	 * Keeps only the wrapped exception's message text.
	 */
	CursorException(final @NonNull Exception e) {
		super(e.getMessage());
	}

	CursorException(final @NonNull String message) {
		super(message);
	}
}
