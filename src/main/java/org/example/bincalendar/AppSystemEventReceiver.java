/*
 * Gives the app its own class for the inherited system event receiver, unchanged.
 */
package org.example.bincalendar;

public class AppSystemEventReceiver extends app.alarm.SystemEventReceiver {
}
