package org.example.bincalendar;

/**
 * The launch screen: loads the data, checks the login and asks for the permissions.
 */
public class AppLaunchActivity extends launch.LaunchActivity {
}
