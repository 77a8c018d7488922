package org.example.bincalendar;

/**
 * Shows the detail of one pickup.
 */
public class AppLapActivity extends app.aspect.ui.BaseLapFragment {
}
