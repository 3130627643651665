// Stand-in for Dianping Logan (no registry serves it), with the members the app calls: w(log, type)
// writes, f() flushes, getAllFilesInfo() lists the days kept, s(dates, runnable) hands a day's log to
// the runnable, and the upload s(url, ...) answers 200 without sending anything.
// Logs are kept in memory.
package com.dianping.logan;

import java.io.File;

/** Sends one day's log file; Logan.s(dates, runnable) calls sendLog with each file. */
public abstract class SendLogRunnable implements Runnable {

    private File logFile;

    public abstract void sendLog(File logFile);

    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void run() {
        sendLog(logFile);
    }

    /** Called by the subclass when it is done with the file. */
    protected void finish() {
    }
}
