/*
 * Counts frames through tick and, once more than a second has passed, turns the count into a
 * frames-per-second figure and starts a new window.
 */
package weldabex.com.quokka.module.stream.show.push;

class StatisFPS {
    long lastTime;
    long frameCount;
    float fps;

    StatisFPS() {
        lastTime = System.currentTimeMillis();
    }

    void tick() {
        long time = System.currentTimeMillis();

        ++frameCount;
        // The count includes the current tick, so 31 ticks over 1,240 ms give 31 / 1.24 = 25 fps;
        // getFps truncates toward zero.
        if (time - lastTime > 1000) {
            fps = frameCount / ((time - lastTime) / 1000.0f);

            // reset
            lastTime = time;
            frameCount = 0;
        }
    }

    int getFps() {
        return (int)fps;
    }
}
