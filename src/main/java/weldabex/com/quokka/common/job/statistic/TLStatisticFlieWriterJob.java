/*
 * Queued job that asks the TLStatistic singleton to flush its pending data and returns no end
 * event.
 */
package weldabex.com.quokka.common.job.statistic;

import com.path.android.jobqueue.Params;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.TLEasyJob;
import weldabex.com.quokka.module.statistic.TLStatistic;

public class TLStatisticFlieWriterJob extends TLEasyJob {
	public TLStatisticFlieWriterJob() {
		// Priority 0 plus the statistic_flie group means the queue runs these jobs one at a time
		// instead of in parallel.
		super(new Params(0).groupBy("statistic_flie"));
	}

	@Override
	protected TLBaseEvent doJob() {
		TLStatistic.getInstance().flushPending();
		return null;
	}

	@Override
	protected boolean isEndEventSticky() {
		return false;
	}
	
}
