/*
 * Runnable that closes out the audience statistic: it stamps the stop time, reports the statistic,
 * then clears the field so later code sees no active statistic.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.util.DateUtils;

class TLStreamActivity$10 implements Runnable {
    final TLStreamActivity streamActivity;

    TLStreamActivity$10(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void run() {
        // The start time is kept if already stamped; the stop time gets the current time.
        if (streamActivity.audienceStatistic.reportStartTime == 0) {
            streamActivity.audienceStatistic.reportStartTime = DateUtils.getCurrentMillis(true);
        }
        streamActivity.audienceStatistic.reportStopTime = DateUtils.getCurrentMillis(true);
        streamActivity.audienceStatistic.report();
        System.out.println("---" + System.currentTimeMillis());
        // Because the field is cleared after the report, audienceStatistic must be non-null on
        // entry; a second run on the same activity would find it null.
        streamActivity.audienceStatistic = null;
    }
}
