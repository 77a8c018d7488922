/*
 * Adds no behaviour of its own to WakefulAlarmReceiver; everything is inherited.
 */
package org.example.bincalendar;

public class AppAlarmReceiver extends app.alarm.WakefulAlarmReceiver {
}
