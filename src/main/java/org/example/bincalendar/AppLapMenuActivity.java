package org.example.bincalendar;

/**
 * Shows the pickup screens (lists, tabs and calendar).
 */
public class AppLapMenuActivity extends app.aspect.ui.BaseLapMenuFragment {
}
