/*
 * Accumulates durations, counting them and keeping a running total.
 */
package weldabex.com.quokka.module.stream.show.push;

class StatisTimer {
    long count;
    long total;
    long lastTime;

    void add(long v) {
        total += v;
        // lastTime holds the latest sample, not a clock reading, and Statistics reports this
        // value.
        lastTime = v;
        count++;
    }

    void refresh() {
        long time = System.currentTimeMillis();
        if ((time - lastTime) > 1000) {
            long currentCount = count;
            lastTime = time;
        }
    }
}
