/*
 * Holds the scanner activity layout id from the app's R class.
 */
package scanner;

import org.example.bincalendar.R;

public abstract class ScannerLayouts {

	public static final int scannerLayout = R.layout.scanner_activity;
}
