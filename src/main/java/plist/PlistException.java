/*
 * Checked error that parsing code throws, carrying a message and its cause.
 */
package plist;

public class PlistException extends Exception {

	public PlistException(String message, Throwable cause) {
		super(message, cause);
	}

}
