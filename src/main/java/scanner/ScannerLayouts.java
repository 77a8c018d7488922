package scanner;

public abstract class ScannerLayouts {

	/**
	 * Set as the content view of ScannerActivity in onCreate.
	 */
	public static final int scannerLayout = 2131427356;
}
