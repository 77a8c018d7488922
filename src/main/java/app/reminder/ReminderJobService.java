/*
 * Runs reminder processing as JobScheduler jobs. schedule() enqueues an immediate job for a
 * trigger type and carries its code in the extras. onStartJob reads that code back and runs
 * ReminderService.onEvent on an AsyncTask, keeping the task in pendingTasks until it finishes and
 * calls jobFinished. onStopJob removes and cancels the task instead. The lock guards pendingTasks,
 * and jobHelper is set in onCreate, which the service lifecycle runs before any job starts.
 */
package app.reminder;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import app.config.ClientInfo;
import app.config.EventLog;
import app.config.Logger;
import util.TaskMap;
import app.core.AppRegistry;

public abstract class ReminderJobService extends JobService {

	private final Object lock = new Object();
	private final TaskMap pendingTasks = new TaskMap();
	private ReminderService jobHelper;

	static void schedule(final @NonNull Context context, final ReminderFacade.Trigger type) {
		// This class is abstract, so the job's component is the service class obtained from
		// AppRegistry.
		final Class<?> serviceClass = AppRegistry.get(context).getClassRegistry().getServiceClass();

		final ComponentName serviceName = new ComponentName(context, serviceClass);
		// one job id per trigger type
		final int id = 301293814 + type.priority;
		// Scheduling with an id already in use replaces the pending job. Repeated calls for one
		// type therefore collapse into one job, while types with different priorities get distinct
		// ids.
		final JobInfo.Builder builder = new JobInfo.Builder(id, serviceName);
		// A deadline of 0 lets the job run as soon as the scheduler can start it.
		builder.setOverrideDeadline(0);
		final PersistableBundle pb = new PersistableBundle();
		pb.putString("type", type.code);
		builder.setExtras(pb);
		final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
		jobScheduler.schedule(builder.build());
	}

	private ReminderFacade.Trigger getJobType(final @NonNull JobParameters parameters) {
		// Jobs without a type extra run as DEFAULT.
		ReminderFacade.Trigger type = ReminderFacade.Trigger.DEFAULT;
		final String source = parameters.getExtras().getString("type");
		if (source != null) {
			type = ReminderFacade.Trigger.fromCode(source);
		}
		return type;
	}

	private void removeTask(final @NonNull JobParameters params) {
		synchronized (this.lock) {
			this.pendingTasks.remove(params);
		}
		// needsReschedule is false, so a finished run is not retried by the scheduler.
		this.jobFinished(params, false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.jobHelper = new ReminderService(this);
		EventLog.record(this, EventLog.EventType.SERVICE_START);
		if (AppRegistry.isDebug()) {
			if (ClientInfo.isDisabledByDefault()) {
				DebugLog.log(this, 0, "DBG: Service Job Created");
			}
			Logger.logInfo("JOB CREATED #################################### BEGIN");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventLog.record(this, EventLog.EventType.SERVICE_DESTROY);
		if (AppRegistry.isDebug()) {
			if (ClientInfo.isDisabledByDefault()) {
				DebugLog.log(this, -99, "DBG: Service Job Destroyed");
			}
		}
	}

	@Override
	public boolean onStartJob(final @NonNull JobParameters parameters) {

		// run() executes on the AsyncTask background thread; onResult runs afterwards on the main
		// thread and ends the job.
		final BackgroundTask task = new BackgroundTask(new JobCallback() {
			@Override
			public boolean run() {
				ReminderJobService.this.jobHelper.onEvent(ReminderJobService.this.getJobType(parameters));
				return false;
			}

			@Override
			public void onResult(final boolean result) {
				ReminderJobService.this.removeTask(parameters);
			}
		});
		// The task is registered before execute, so an onStopJob that arrives early can still find
		// and cancel it.
		synchronized (this.lock) {
			this.pendingTasks.put(parameters, task);
		}
		task.execute();

		// True tells the scheduler that the work continues asynchronously and that the job stays
		// active until jobFinished is called.
		return true;
	}

	@Override
	public boolean onStopJob(final @NonNull JobParameters params) {
		EventLog.record(this, EventLog.EventType.SERVICE_CANCELLED);
		if (AppRegistry.isDebug()) {
			if (ClientInfo.isDisabledByDefault()) {
				DebugLog.log(this, -99, "DBG: Service Job Stopped (" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? params.getStopReason() : -1) + ")");
			}
		}
		synchronized (this.lock) {
			final BackgroundTask pendingTask = (BackgroundTask) this.pendingTasks.remove(params);
			if (pendingTask != null) {
				// A cancelled AsyncTask does not call onPostExecute, so removeTask and jobFinished
				// are skipped; the scheduler has already stopped the job by this point.
				pendingTask.cancel(true);
			}
			// False asks the scheduler not to reschedule the stopped job.
			return false;
		}
	}

	private interface JobCallback {
		boolean run();

		void onResult(final boolean result);
	}

	private static class BackgroundTask extends AsyncTask<Void, Void, Boolean> {

		private final JobCallback callback;

		private BackgroundTask(final @NonNull JobCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(final Void... parameters) {
			return this.runTask(parameters);
		}

		protected Boolean runTask(final Void... parameters) {
			return this.callback.run();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			this.notifyResult(result);
		}

		protected void notifyResult(final Boolean result) {
			this.callback.onResult(result);
		}
	}
}
