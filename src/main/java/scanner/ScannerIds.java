/*
 * Holds the scanner container view id from the app's R class.
 */
package scanner;

import org.example.bincalendar.R;

public abstract class ScannerIds {

	public static final int scannerViewId = R.id.scanner_container;
}
