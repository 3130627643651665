package com.weldabex.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: each "[mm:ss.xx]text" line gives one timed line; a line with several time tags
 * gives one timed line per tag. Tags that are not times ([ar:...], [ti:...]) and untimed lines are
 * skipped. The result is sorted by time.
 */
public class LyricUtils {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    public static class Line implements Comparable<Line> {
        public final long time;
        public final String text;

        public Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line other) {
            return time < other.time ? -1 : (time == other.time ? 0 : 1);
        }
    }

    public static List<Line> parse(String lrc) {
        List<Line> lines = new ArrayList<>();
        if (lrc == null) {
            return lines;
        }
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // "5" is 500 ms, "50" is 500 ms, "500" is 500 ms.
                    millis = Long.parseLong((fraction + "00").substring(0, 3));
                }
                times.add(minutes * 60000 + seconds * 1000 + millis);
                end = matcher.end();
            }
            String text = raw.substring(end).trim();
            for (Long time : times) {
                lines.add(new Line(time, text));
            }
        }
        Collections.sort(lines);
        return lines;
    }
}
