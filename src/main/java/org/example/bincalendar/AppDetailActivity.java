package org.example.bincalendar;

/**
 * Shows one detail page, named by the intent's "lap_fragment".
 */
public class AppDetailActivity extends app.detail.DetailContainerActivity {
}
