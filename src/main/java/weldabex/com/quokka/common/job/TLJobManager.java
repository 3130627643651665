package weldabex.com.quokka.common.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

import weldabex.com.quokka.common.QuokkaApp;

/**
 * The one job queue of the app. Jobs of the same group run one after another; higher priority
 * first.
 */
public class TLJobManager {

    private static volatile JobManager jobManager;

    private TLJobManager() {
    }

    /**
     * Creates and starts the queue, once.
     */
    public static void init() {
        getInstance();
    }

    public static JobManager getInstance() {
        if (jobManager == null) {
            synchronized (TLJobManager.class) {
                if (jobManager == null) {
                    Configuration configuration = new Configuration.Builder(QuokkaApp.getContext())
                            .id("tl_jobs")
                            .minConsumerCount(1)
                            .maxConsumerCount(3)
                            .loadFactor(3)
                            .consumerKeepAlive(120)
                            .build();
                    jobManager = new JobManager(QuokkaApp.getContext(), configuration);
                }
            }
        }
        return jobManager;
    }

    /**
     * Queues the job and returns its id.
     */
    public static long addJob(Job job) {
        return getInstance().addJob(job);
    }

    /**
     * Queues the job from a background thread; returns at once.
     */
    public static void addJobInBackground(Job job) {
        getInstance().addJobInBackground(job);
    }
}
