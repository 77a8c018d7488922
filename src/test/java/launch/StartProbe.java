package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import app.network.StandIn;
import app.util.DelayedExecutor;
import org.example.bincalendar.AppReminderJobService;
import org.example.bincalendar.AppRouterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartProbe {
    @Test
    public void probe() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        StandIn.start(ctx);
        StandIn.login(ctx);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Activity router = Robolectric.buildActivity(AppRouterActivity.class).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        System.out.println("ROUTER -> " + next);
        Activity launch = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int round = 0; round < 5; round++) {
            for (int i = 0; i < 100; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
            JobScheduler jobs = ctx.getSystemService(JobScheduler.class);
            for (JobInfo job : jobs.getAllPendingJobs()) {
                System.out.println("JOB " + job.getExtras());
                AppReminderJobService service = Robolectric.buildService(AppReminderJobService.class).create().bind().get();
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
                CountDownLatch done = new CountDownLatch(1);
                DelayedExecutor.execute(ctx, "t", done::countDown);
                done.await(60, TimeUnit.SECONDS);
                jobs.cancel(job.getId());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent n2;
            while ((n2 = shadowOf(launch).getNextStartedActivity()) != null) {
                System.out.println("LAUNCH -> " + n2 + " " + n2.getExtras());
                Activity home = Robolectric.buildActivity(Class.forName(n2.getComponent().getClassName()).asSubclass(Activity.class), n2).setup().get();
                for (int i = 0; i < 50; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
                dump(home.getWindow().getDecorView(), "");
            }
            androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) launch).getSupportFragmentManager().findFragmentByTag("lap_login_dialog");
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("login dialog: " + f + " dialog: " + (d == null ? null : ((android.widget.TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " / " + d.isShowing()));
            if (d != null && d.isShowing()) ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        if (v.getVisibility() == android.view.View.VISIBLE) System.out.println("V " + ind + v.getClass().getSimpleName() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
