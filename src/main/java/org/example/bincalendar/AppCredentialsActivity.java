package org.example.bincalendar;

import app.web.SettingsFragment;

/**
 * The account settings page of the app's server, opened from the home screen's options menu.
 */
public class AppCredentialsActivity extends app.detail.DetailContainerActivity {

    @Override
    protected Class getFragmentClass() {
        // SettingsFragment's close link finishes this activity unless a DetailFragment holds the
        // page.
        return SettingsFragment.class;
    }
}
