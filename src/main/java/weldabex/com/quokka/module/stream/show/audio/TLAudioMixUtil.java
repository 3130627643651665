/*
 * Mixes two 16-bit little-endian PCM buffers by averaging each pair of samples, and holds a static
 * queue of PCM chunks that TLAudioRecorder takes from while recording.
 */
package weldabex.com.quokka.module.stream.show.audio;

import com.weldabex.common.util.TLLogger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TLAudioMixUtil {

    public static int activeMixers = 0;
    
    // 等待混音的音频数据
    public static BlockingQueue<byte[]> pendingPcm = new LinkedBlockingQueue<>();
    
    /**
     * 将两路 16 位 PCM 数据按采样取平均混音，长度不同时返回 src
     */
    public static byte[] mixRawAudioBytes(byte[] src, byte[] overlay) {

        // A null overlay returns src itself, not a copy.
        if (overlay == null) {
            return src;
        }
        TLLogger.debug("mixRawAudioBytes", src.length + "       " + overlay.length);
        // Both inputs are copied, so neither caller array changes; the result is written into the
        // copy of src.
        byte[][] bMulRoadAudioes = new byte[][]{
                Arrays.copyOf(src, src.length)
                , Arrays.copyOf(overlay, overlay.length)
        };

        if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0)
            return null;
        byte[] bMixRoadAudio = bMulRoadAudioes[0];
        if (bMulRoadAudioes.length == 1)
            return bMixRoadAudio;
        // Index 0 always matches itself, so this only checks that overlay is as long as src; a
        // mismatch returns the original src unmixed.
        for (int nIndex = 0; nIndex < bMulRoadAudioes.length; nIndex++) {
            if (bMulRoadAudioes[nIndex].length != bMixRoadAudio.length) {
                return src;
            }
        }

        final int nByteNumber = 2;

        // 做音频叠加
        int nMixVal = 0;
        int nAddVal = 0;

        short[][] sMulRoadAudioes = new short[bMulRoadAudioes.length][bMixRoadAudio.length / nByteNumber];
        for (int nRoad = 0; nRoad < bMulRoadAudioes.length; nRoad++) for (int nSIndex = 0; nSIndex < bMixRoadAudio.length / nByteNumber; nSIndex++) {
            // Low byte first: bytes 0x10, 0x27 become 0x2710 = 10000.
            sMulRoadAudioes[nRoad][nSIndex] = (short) ((bMulRoadAudioes[nRoad][nSIndex * nByteNumber] & 0xff) |
                    ((bMulRoadAudioes[nRoad][nSIndex * nByteNumber + 1] & 0xff) << 8));
        }

        short[] sMixRoadAudio = new short[bMixRoadAudio.length / nByteNumber];
        for (int nSIndex = 0; nSIndex < bMixRoadAudio.length / nByteNumber; nSIndex++) {
            nAddVal = 0;
            // The sum is an int, so two shorts cannot overflow before the division.
            for (int nRoad = 0; nRoad < sMulRoadAudioes.length; nRoad++) nAddVal += sMulRoadAudioes[nRoad][nSIndex];
            // Integer division truncates toward zero: 1000 and 3000 give 2000, -3 and 0 give -1.
            nMixVal = (short) (nAddVal / sMulRoadAudioes.length);
            sMixRoadAudio[nSIndex] = (short) nMixVal;
        }

        // 每个采样拆回两个字节
        for (int nSIndex = 0; nSIndex < bMixRoadAudio.length / nByteNumber; nSIndex++) {
            // Masking the sign-extended sample with 0xff00 and shifting by 8 isolates its high
            // byte; with an odd byte length the last byte keeps src's value.
            bMixRoadAudio[nSIndex * nByteNumber] = (byte) (sMixRoadAudio[nSIndex] & 0xff);
            bMixRoadAudio[nSIndex * nByteNumber + 1] = (byte) ((sMixRoadAudio[nSIndex] & 0xff00) >> 8);
        }

        return bMixRoadAudio;

    }
}
