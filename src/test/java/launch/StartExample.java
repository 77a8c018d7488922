package launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import app.network.StandIn;
import org.example.bincalendar.AppRouterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Starts the app in its host (Robolectric) against the server stand-in and prints what each
 * screen shows. Not part of the test run: see README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * This has no assertions: it only prints each screen's texts, so it passes whatever the
     * screens show.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the host's part: the stand-in as the server, a device that grants the permissions
        StandIn.start(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // the user's part: the login form of the stand-in's login page
        StandIn.login(context);

        Activity screen = Robolectric.buildActivity(AppRouterActivity.class).setup().get();
        // Each pass takes the screen the one before it started. The loop ends when Driver.follow
        // gives null, so a screen that starts nothing ends the run.
        for (ActivityController<? extends Activity> next; (next = Driver.follow(screen)) != null; ) {
            screen = next.get();
            Driver.settle(context);
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + Driver.texts(screen.getWindow().getDecorView()));
        }
    }
}
