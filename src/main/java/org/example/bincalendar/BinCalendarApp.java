/*
 * Fills the hub's role table when the application starts, mapping each role name to the concrete
 * class that serves it. Several roles share one class, so the shared code can ask for a role
 * without knowing which screen answers it.
 */
package org.example.bincalendar;

import app.core.AppRegistry;
import app.core.ClassRegistry;
import app.ui.DefaultScreen;

/**
 * The app's Application: the hub, with the app's concrete class for each role.
 */
public class BinCalendarApp extends AppRegistry {

    @Override
    public void onCreate() {
        // The parent's setup runs before any role is registered.
        super.onCreate();
        ClassRegistry roles = getClassRegistry();
        roles.register("service", AppReminderJobService.class);
        roles.register("alarmReceiver", AppAlarmReceiver.class);
        roles.register("main", AppRouterActivity.class);
        // The start, login and setup roles all open the one launch screen.
        roles.register("start", AppLaunchActivity.class);
        roles.register("login", AppLaunchActivity.class);
        roles.register("setup", AppLaunchActivity.class);
        // Home and search both open the default screen.
        roles.register("home", DefaultScreen.class);
        roles.register("search", DefaultScreen.class);
        roles.register("aspect", AppLapMenuActivity.class);
        roles.register("lapDetail", AppLapActivity.class);
        roles.register("scanner", AppScannerActivity.class);
        roles.register("serviceActivity", AppServiceActivity.class);
        roles.register("menu", AppDevelopmentActivity.class);
        roles.register("credentials", AppCredentialsActivity.class);
        // Seven roles that all open the generic detail container.
        for (String role : new String[] {"detail", "web", "nav", "classification", "catalog", "locations", "settings"}) {
            roles.register(role, AppDetailActivity.class);
        }
    }
}
