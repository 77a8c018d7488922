package org.example.bincalendar;

/**
 * The launcher entry: opens what a notification points at, or the launch screen.
 */
public class AppRouterActivity extends launch.RouterActivity {
}
