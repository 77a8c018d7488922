package org.example.bincalendar;

import android.content.Intent;

/**
 * The launch screen: loads the data, checks the login and asks for the permissions. It is single
 * top, so the next screen it opens for itself (after the login, or from its error dialog) comes
 * back to it as a new intent: it goes on in place, and leaves the task when it opens home.
 */
public class AppLaunchActivity extends launch.LaunchActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the intent the screen was brought back with, so it goes on
        // with that one.
        setIntent(intent);
    }
}
