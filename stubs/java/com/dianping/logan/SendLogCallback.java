// Stand-in for Dianping Logan (no registry serves it), with the members the app calls: w(log, type)
// writes, f() flushes, getAllFilesInfo() lists the days kept, s(dates, runnable) hands a day's log to
// the runnable, and the upload s(url, ...) answers 200 without sending anything.
// Logs are kept in memory.
package com.dianping.logan;

public interface SendLogCallback {
    /** The upload's HTTP status and reply body. */
    void onLogSendCompleted(int statusCode, byte[] data);
}
