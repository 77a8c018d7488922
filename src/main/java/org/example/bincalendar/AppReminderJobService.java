/*
 * Gives the app its reminder job service class, registered as the "service" role.
 */
package org.example.bincalendar;

public class AppReminderJobService extends app.reminder.ReminderJobService {
}
