/*
 * Pulls decoded audio from the native FfmpegAudio.Get in a loop, regroups its variable-length
 * blocks into pieces of exactly chunkSize bytes, and hands each piece to a callback. All state is
 * static, so it is shared by whichever thread runs decode and by the threads that steer it:
 * TLAudioTrack writes paused and sleepMs, a stop sets stopped, and TLMP3Decode waits on finished
 * before opening a new source. Before decode is called, the native source must be open, stopped
 * and paused must be cleared, and reset must have emptied the buffers.
 */
package weldabex.com.quokka.module.stream.live.player;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.FfmpegAudio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FfmpegData {
    /**
     * Size in bytes of each chunk put into the output queue.
     */
    public static int chunkSize;
    /**
     * Delay in milliseconds after every loop pass, including passes that produced no data. The
     * player raises it to 30 when its queue is deep, which slows decoding.
     */
    public static int sleepMs;
    public static boolean stopped = false;
    public static boolean paused = false;
    /**
     * Starts true so that a caller waiting for a previous loop to finish doesn't block when no
     * loop has run yet.
     */
    public static boolean finished = true;

    /**
     * Decoded bytes, in order, that don't yet add up to a full chunk.
     */
    private static ArrayList<byte[]> pendingChunks = new ArrayList<>();
    /**
     * Complete chunks of exactly chunkSize bytes that are waiting to be passed on.
     */
    private static BlockingQueue<byte[]> outputQueue = new LinkedBlockingQueue<>();

    /**
     * Blocks the calling thread until stopped is set or the native side reports the end. An end is
     * passed to the callback as an entity with null data.
     */
    public static void decode(TLMP3DecodeCallback callback) {
        while (!stopped) {
            finished = false;
            if (paused) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            // Byte 0 of the returned array is a status code and the remaining bytes are the
            // payload. Any status other than 0 or 88 just sleeps and loops again.
            byte[] dataAndStatus = FfmpegAudio.Get();
            byte status = dataAndStatus[0];
            TLLogger.debug("jzq", "" + status);
            TLLogger.debug("FFmpegThread",Thread.currentThread().getName());
            // End of source: closes the native decoder, drops all buffered bytes, emits the end
            // entity and leaves the loop with stopped set.
            if (status == 0) {//end
                TLLogger.debug("FfmpegAudio", "Decode end " + stopped + "  " + paused);
                stopped = true;
                sleepMs = 0;
                FfmpegAudio.Close();
                pendingChunks.clear();
                outputQueue.clear();
                callback.onEntity(new TLMP3DecodeEntity(null, true));
                break;
            } else if (status == 88) { //data
                byte[] rawData = Arrays.copyOfRange(dataAndStatus, 1, dataAndStatus.length);
                pendingChunks.add(rawData);
                // moveChunksToQueue queues at most one chunk per call, so each pass emits at most
                // one chunk.
                moveChunksToQueue();
                if (outputQueue.size() > 0) {
                    try {
                        callback.onEntity(new TLMP3DecodeEntity(outputQueue.take(), false));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TLLogger.debug("FfmpegAudio", "Real Decode end " + stopped + "  " + paused);
        FfmpegAudio.Close();
        finished = true;
    }

    /**
     * Takes the shortest prefix of pendingChunks that reaches chunkSize bytes and moves one chunk
     * of it to outputQueue. For example, with chunkSize 4096 and pending lengths [3000, 2000], the
     * total reaches 5000 at index 1. Both arrays are copied and removed, 4096 bytes are queued,
     * and the 904 leftover bytes go back in front. If the total never reaches chunkSize,
     * endChunkIndex stays 0 and nothing changes. The method expects pendingChunks to be non-empty,
     * which decode guarantees by adding a block first.
     */
    private static void moveChunksToQueue() {
        int total = 0;
        int endChunkIndex = 0;
        for (int i = 0; i < pendingChunks.size(); i++) {
            total += pendingChunks.get(i).length;
            if (total >= chunkSize) {
                endChunkIndex = i;
                break;
            }
        }

        byte[] totalByte = new byte[total];
        int srcPos = 0;
        for (int i = 0; i < endChunkIndex + 1; i++) {
            System.arraycopy(pendingChunks.get(i), 0, totalByte, srcPos, pendingChunks.get(i).length);
            srcPos += pendingChunks.get(i).length;
        }
        // This check is true only when the whole list fell short of chunkSize. In that case only
        // the first array was copied, and the method returns untouched.
        if (srcPos < chunkSize) {  //totalByte.length < chunkSize
            return;
        }

        for (int i = 0; i <= endChunkIndex; i++) {
            pendingChunks.remove(0);
        }

        byte[] data = Arrays.copyOfRange(totalByte, 0, chunkSize);
        byte[] surplus = Arrays.copyOfRange(totalByte, chunkSize, totalByte.length);
        outputQueue.add(data);
        // The surplus is reinserted at index 0, so byte order is kept for the next chunk.
        if (surplus.length > 0) {
            pendingChunks.add(0, surplus);
        }

    }

    /**
     * Empties both buffers and resets the delay. It leaves the stopped, paused and finished flags
     * alone.
     */
    public static void reset() {
        pendingChunks.clear();
        outputQueue.clear();
        sleepMs = 0;
    }

    /**
     * Only sets the flag. The loop ends after its current pass and sleep, then closes the native
     * source and sets finished.
     */
    public static void stop() {
        stopped = true;
    }
}
