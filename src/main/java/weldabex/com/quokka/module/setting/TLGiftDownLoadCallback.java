/*
 * Collects statistics for one download in an entity seeded with the request URL. Callers record a
 * progress value, a URL and the elapsed time. finishStatistic reports the entity once and then
 * drops it, so every later setter or report call does nothing.
 */
package weldabex.com.quokka.module.setting;

import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.module.statistic.TLGiftZipStatisticEntity;

public abstract class TLGiftDownLoadCallback implements DownLoadUtil.DownLoadListener {

    private TLGiftZipStatisticEntity statistic = new TLGiftZipStatisticEntity();

    protected TLGiftDownLoadCallback(String url) {
        statistic.requestUrl = url;
    }

    public void setProgress(int progress) {
        if (statistic != null) {
            statistic.statusCode = progress;
        }
    }

    public void setUrl(String url) {
        if (statistic != null) {
            statistic.errorMsg = url;
        }
    }

    protected void updateDuration() {
        if (statistic != null) {
            // Elapsed time is measured from the entity's own clientTime up to the current time.
            statistic.requestTime = DateUtils.getCurrentMillis(true) - statistic.clientTime;
        }
    }

    public void finishStatistic() {
        if (statistic != null) {
            // Clearing the reference after reporting is what stops the same statistic from being
            // sent twice.
            statistic.report();
            statistic = null;
        }
    }
}
