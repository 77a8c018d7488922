package org.example.bincalendar;

import app.core.AppRegistry;

/**
 * The app's Application: the hub, with the app's concrete class for each role.
 */
public class BinCalendarApp extends AppRegistry {

    @Override
    public void onCreate() {
        super.onCreate();
        getClassRegistry().register("service", AppReminderJobService.class);
        getClassRegistry().register("alarmReceiver", AppAlarmReceiver.class);
    }
}
