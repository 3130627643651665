/*
 * Holds the video, audio and wall-clock values that render threads share, as volatile fields.
 */
package com.weldabex.live;

public class TLPCSync {

    public volatile long videoTimestamp = 0;
    public volatile long audioTimestamp = 0;
    public volatile long systemClock = 0;
    public volatile long anchorTime = 0;

    /**
     * Example: anchor 1000, clock 1300, video 5500 and audio 5000 give 300 ms elapsed against a
     * 500 timestamp lead, so wait. A zero audio value or a lead of 10000 or more re-anchors
     * instead.
     */
    public boolean shouldWait() {
        long clockDelta = systemClock - anchorTime;
        long timestampDelta = videoTimestamp - audioTimestamp;

        if (systemClock == 0) {
            return false;
        }

        if (timestampDelta < 0) {
            return false;
        }

        if (clockDelta - timestampDelta < 0 && audioTimestamp != 0 && timestampDelta - clockDelta < 10000) {
            return true;
        }

        if (audioTimestamp==0 || timestampDelta - clockDelta >= 10000) {
            audioTimestamp = videoTimestamp;
            anchorTime = System.currentTimeMillis();
        }

        return false;
    }

    public long getSyncOffset()
    {
        long clockDelta = videoTimestamp-audioTimestamp;

        if(videoTimestamp > 0 && audioTimestamp >0 && clockDelta < 0)
        {
            return clockDelta;
        }
        return 0;
    }

}
