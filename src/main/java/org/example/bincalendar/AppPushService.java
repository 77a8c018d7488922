/*
 * Gives the app its own class for the inherited messaging service, unchanged.
 */
package org.example.bincalendar;

public class AppPushService extends messaging.AppMessagingService {
}
