/*
 * Collects timings for the reader, FBO, encode, push and render stages, plus render and encode
 * frame rates and the GL version, and reports them as a text line or as JSON. Callers pass each
 * stage's duration to the add methods and tick the two FPS counters once per frame. Both reports
 * show only the latest sample of each timer, not totals or averages, so a report reflects the last
 * frame seen.
 */
package weldabex.com.quokka.module.stream.show.push;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    private StatisTimer readerTimer = new StatisTimer();
    private StatisTimer encodeTimer = new StatisTimer();
    private StatisTimer renderTimer = new StatisTimer();
    private StatisTimer fboTimer = new StatisTimer();
    private StatisTimer pushTimer = new StatisTimer();
    private int glVersion = 0;

    StatisFPS renderFps = new StatisFPS();
    StatisFPS encodeFps = new StatisFPS();

    public void setGlVersion(int ver) {
        glVersion = ver;
    }

    public void addReaderTime(long v) {
        readerTimer.add(v);
    }

    public void addFboTime(long v) {
        fboTimer.add(v);
    }

    public void addEncodeTime(long v) {
        encodeTimer.add(v);
    }

    /**
     * Render time is stored relative to the last reader sample. For example, t = 40 with a last
     * reader value of 15 records 25, so the reader time should be added first for the same frame.
     */
    public void addRenderTime(long t) {
        long reader = t - readerTimer.lastTime;
        renderTimer.add(reader);
    }

    public void addPushTime(long t) {
       pushTimer.add(t);
    }

    public void tickRenderFps() {
        renderFps.tick();
    }

    public void tickEncodeFps() {
        encodeFps.tick();
    }

    /**
     * %d accepts both the long timer values and the int FPS values.
     */
    public String formatStats() {
        return String.format("glver(%d) time fbo(%d) reader(%d) encode(%d) push(%d) render(%d) fps(%d) encode fps(%d)",
                glVersion, fboTimer.lastTime, readerTimer.lastTime, encodeTimer.lastTime, pushTimer.lastTime, renderTimer.lastTime,
                renderFps.getFps(), encodeFps.getFps());
    }

    /**
     * Unlike formatStats, this omits the render timing. A JSONException is printed and the partly
     * filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("glver", glVersion);
            jso.put("fbo", fboTimer.lastTime);
            jso.put("reader", readerTimer.lastTime);
            jso.put("encode", encodeTimer.lastTime);
            jso.put("push", pushTimer.lastTime);
            jso.put("fps", renderFps.getFps());
            jso.put("efps", encodeFps.getFps());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso;
    }
}
