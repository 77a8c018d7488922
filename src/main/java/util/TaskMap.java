package util;

import android.app.job.JobParameters;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The running task of each job, by job id: the system hands onStopJob its own JobParameters
 * instance, so the instance itself is no key.
 */
public class TaskMap {

    private final Map<Integer, AsyncTask> tasks = new HashMap<>();

    public void put(JobParameters params, AsyncTask task) {
        // Putting a job id again replaces its earlier task.
        tasks.put(params.getJobId(), task);
    }

    /**
     * Returns the removed task, or null when the job has none.
     */
    public AsyncTask remove(JobParameters params) {
        return tasks.remove(params.getJobId());
    }
}
