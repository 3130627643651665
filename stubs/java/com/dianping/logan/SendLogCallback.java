// Stand-in for Dianping Logan (no registry serves it), with the members the app calls under the short
// names it uses: a(log, type) writes, a() flushes, b() lists the days kept, a(dates, runnable) hands
// a day's log to the runnable, and the upload a(url, ...) answers 200 without sending anything.
// Logs are kept in memory.
package com.dianping.logan;

public interface SendLogCallback {
    /** The upload's HTTP status and reply body. */
    void a(int statusCode, byte[] data);
}
