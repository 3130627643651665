/*
 * Shifts a microsecond timestamp back by the sync object's audio timestamp.
 */
package weldabex.com.quokka.module.stream.live.player;

import com.weldabex.live.TLPCSync;

public class TLBGMSync {
    public static long adjustForSync(long timeUs, TLPCSync sync) {
        return timeUs - sync.audioTimestamp;
    }
}
