package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DelayedExecutor;
import org.example.bincalendar.AppReminderJobService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as Android would: lets the main looper and the workers run, runs the scheduled
 * reminder jobs, and starts the activities the app asks for.
 */
public final class Driver {

    /** Lets the main looper, the workers and the pending jobs run for a while. */
    public static void settle(Context context) throws Exception {
        // Three rounds, so work queued by one round's jobs or workers still gets a full pass of
        // its own.
        for (int round = 0; round < 3; round++) {
            // 40 sleeps of 25 ms give about a second of real time for background threads to post
            // to the main looper, and each idle runs whatever they posted.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JobScheduler jobs = context.getSystemService(JobScheduler.class);
            for (JobInfo job : jobs.getAllPendingJobs()) {
                // Cancelled before running, so a job is not run again next round unless it
                // schedules itself anew.
                jobs.cancel(job.getId());
                // A fresh service is built for every job; only the pending job's id and extras
                // reach it.
                Robolectric.buildService(AppReminderJobService.class).create().bind().get().onStartJob(new JobParameters(null,
                        null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
                // A marker task queued on DelayedExecutor gives the job's work time to finish. The
                // await result is ignored, so after 60 s the loop simply moves on.
                CountDownLatch done = new CountDownLatch(1);
                DelayedExecutor.execute(context, "driver", done::countDown);
                done.await(60, TimeUnit.SECONDS);
            }
            // Advances the looper clock, so main-thread posts delayed by up to 4 s also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    /** Starts the activity the given one started last, or returns null when it started none. */
    public static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        // The shadow hands back the most recent start first; the loop drains the older ones, so
        // they don't turn up in a later call.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // only the last one counts
        }
        if (next == null) {
            return null;
        }
        // The intent must name an explicit component, or getComponent() is null here.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it counts only while showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of the view and its children, one a line. */
    public static String texts(View view) {
        StringBuilder result = new StringBuilder();
        collect(view, result);
        return result.toString();
    }

    /**
     * Depth-first, so texts come in view order. Each ends with '\n', which lets tests match runs
     * like "a\nb\n". Empty texts add no line.
     */
    private static void collect(View view, StringBuilder result) {
        // INVISIBLE and GONE both skip the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }
}
