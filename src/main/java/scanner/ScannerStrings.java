/*
 * Two fixed int constants named for a title and a message.
 */
package scanner;

public abstract class ScannerStrings {

	public static final int titleRes = 2131296325;
	public static final int messageRes = 2131296326;
}
