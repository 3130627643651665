package weldabex.com.quokka.common.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * A job that does its work in doJob() and posts the event it returns on the default EventBus,
 * sticky when isEndEventSticky() says so. A job that returns null posts nothing. A failed job is
 * not run again.
 */
public abstract class TLEasyJob extends Job {

    protected TLEasyJob(Params params) {
        super(params);
    }

    /**
     * Runs on a job thread.
     *
     * @return the event to post when the job is done, or null
     */
    protected abstract TLBaseEvent doJob();

    protected abstract boolean isEndEventSticky();

    /**
     * Posts an event on the default EventBus, sticky when isEndEventSticky() says so.
     */
    protected void postEvent(TLBaseEvent event) {
        if (event == null) {
            return;
        }
        if (isEndEventSticky()) {
            EventBus.getDefault().postSticky(event);
        } else {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        postEvent(doJob());
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
