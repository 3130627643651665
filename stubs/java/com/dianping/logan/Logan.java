// Stand-in for Dianping Logan (no registry serves it), with the members the app calls: w(log, type)
// writes, f() flushes, getAllFilesInfo() lists the days kept, s(dates, runnable) hands a day's log to
// the runnable, and the upload s(url, ...) answers 200 without sending anything.
// Logs are kept in memory.
package com.dianping.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Logan {

    private static final Map<String, StringBuilder> DAYS = new TreeMap<>();

    private Logan() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Writes one log line of the given type. */
    public static void w(String log, int type) {
        synchronized (DAYS) {
            StringBuilder day = DAYS.get(today());
            if (day == null) {
                day = new StringBuilder();
                DAYS.put(today(), day);
            }
            day.append(System.currentTimeMillis()).append('\t').append(type).append('\t').append(log).append('\n');
        }
    }

    /** Flush: the logs are in memory, so there is nothing to write out. */
    public static void f() {
    }

    /** Each kept day (yyyy-MM-dd) with its log's size in bytes. */
    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new TreeMap<>();
        synchronized (DAYS) {
            for (Map.Entry<String, StringBuilder> e : DAYS.entrySet()) {
                info.put(e.getKey(), (long) e.getValue().toString().getBytes(Charset.forName("UTF-8")).length);
            }
        }
        return info;
    }

    /** Hands each given day's log, written to a temporary file, to the runnable. */
    public static void s(String[] dates, SendLogRunnable runnable) {
        if (dates == null || runnable == null) {
            return;
        }
        for (String date : dates) {
            String text;
            synchronized (DAYS) {
                StringBuilder day = DAYS.get(date);
                text = day == null ? null : day.toString();
            }
            if (text == null) {
                continue;
            }
            try {
                File file = File.createTempFile("logan_" + date, ".log");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(text.getBytes(Charset.forName("UTF-8")));
                }
                runnable.setLogFile(file);
                runnable.run();
            } catch (IOException ignored) {
                // a day that cannot be written out is skipped
            }
        }
    }

    /** The upload: nothing is sent; the callback gets 200 and an empty body. */
    public static void s(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        if (callback != null) {
            callback.onLogSendCompleted(200, new byte[0]);
        }
    }
}
