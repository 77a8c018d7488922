package org.example.bincalendar;

import app.core.AppRegistry;

/**
 * The app's Application: the hub, with the app's concrete class for each role.
 */
public class BinCalendarApp extends AppRegistry {
}
