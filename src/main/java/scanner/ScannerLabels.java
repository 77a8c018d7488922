/*
 * Gives the scanner code fixed names for its string resources, each holding the generated id of a
 * scanner string, from the title to the flash, accept and retry labels.
 */
package scanner;

import org.example.bincalendar.R;

public abstract class ScannerLabels {

	public static final int acceptLabel = R.string.scanner_accept;
	public static final int cameraPermissionMessage = R.string.scanner_camera_permission;
	public static final int flashOffTitle = R.string.scanner_flash_off;
	public static final int flashOnTitle = R.string.scanner_flash_on;
	public static final int resultTitle = R.string.scanner_result_title;
	public static final int retryLabel = R.string.scanner_retry;
	public static final int scannerTitle = R.string.scanner_title;
}
