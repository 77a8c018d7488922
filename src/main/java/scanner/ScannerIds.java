package scanner;

public abstract class ScannerIds {

	/**
	 * Used by ScannerActivity when it adds the scanner fragment.
	 */
	public static final int scannerViewId = 2131231124;
}
