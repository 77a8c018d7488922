/*
 * Gives the app its own scanner screen class, registered as the "scanner" role.
 */
package org.example.bincalendar;

public class AppScannerActivity extends scanner.ScannerActivity {
}
