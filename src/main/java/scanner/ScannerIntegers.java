/*
 * Three fixed int constants named for import, entry and all types.
 */
package scanner;

public abstract class ScannerIntegers {

	public static final int importType = 2131034895;
	public static final int entryType = 2131034896;
	public static final int allType = 2131034897;
}
