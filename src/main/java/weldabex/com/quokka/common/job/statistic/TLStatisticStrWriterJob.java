/*
 * Queued job that asks TLStatistic to flush its low-level data and returns no end event.
 */
package weldabex.com.quokka.common.job.statistic;

import com.path.android.jobqueue.Params;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.TLEasyJob;
import weldabex.com.quokka.module.statistic.TLStatistic;

public class TLStatisticStrWriterJob extends TLEasyJob {
	/**
	 * The caller's priority is passed to delayInMs, after groupBy("statistic_string").
	 */
	public TLStatisticStrWriterJob(int priority) {
		// Jobs in the statistic_string group run one after another, and each run waits for the
		// given number of milliseconds before it starts, so a value of 500 waits at least half a
		// second.
		super(new Params(0).groupBy("statistic_string").delayInMs(priority));
	}

	@Override
	protected TLBaseEvent doJob() {
		TLStatistic.getInstance().flushLowLevel();
		return null;
	}

	@Override
	protected boolean isEndEventSticky() {
		return false;
	}
	
}
