package standin.natives;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the media libraries (ffmpeg2, ffmpeg + sffdecoder, audiocodec, FDK_AAC,
 * h264softencoder and the GL helpers): no real coding, but output of the right shape. Video
 * decoders give a grey I420 frame of the size they were opened with, audio decoders give silent
 * 16-bit PCM, encoders give a packet of bytes (H.264 in Annex-B form, key frame first). Each method
 * has the name and parameters of the native it stands in for, grouped by class.
 */
public final class MediaNatives {
    private MediaNatives() {
    }

    static byte[] greyI420(int width, int height) {
        int y = width * height;
        byte[] frame = new byte[y * 3 / 2];
        java.util.Arrays.fill(frame, 0, y, (byte) 0x80);
        java.util.Arrays.fill(frame, y, frame.length, (byte) 0x80);
        return frame;
    }

    /**
     * FFVideoDecoder (ffmpeg2). Its caller passes its own handle as the last argument of DecodeInit
     * and Decoding and as the argument of Width/Height/DecodeRelease; the first two of DecodeInit
     * are the frame size.
     */
    public static final class FFVideo {
        private static final Map<Integer, int[]> SIZES = new HashMap<>();

        public static synchronized int DecodeInit(int type, int width, int height) {
            SIZES.put(height, new int[]{type, width});
            return 0;
        }

        public static synchronized byte[] Decoding(byte[] lpkt, int width, int height) {
            int[] size = SIZES.get(height);
            return size == null || lpkt == null || lpkt.length == 0 ? new byte[0] : greyI420(size[0], size[1]);
        }

        public static synchronized int Width(int type) {
            int[] size = SIZES.get(type);
            return size == null ? 0 : size[0];
        }

        public static synchronized int Height(int type) {
            int[] size = SIZES.get(type);
            return size == null ? 0 : size[1];
        }

        public static synchronized int DecodeRelease(int type) {
            SIZES.remove(type);
            return 0;
        }
    }

    /**
     * FfmpegCode (ffmpeg): one decoder at a time.
     */
    public static final class FfmpegVideo {
        private static int width;
        private static int height;

        public static synchronized int DecodeInit(int w, int h) {
            width = w;
            height = h;
            return 0;
        }

        public static synchronized byte[] Decoding(byte[] lpkt, int len) {
            return len <= 0 ? new byte[0] : greyI420(width, height);
        }

        public static synchronized int Width() {
            return width;
        }

        public static synchronized int Height() {
            return height;
        }

        public static synchronized int DecodeRelease() {
            width = height = 0;
            return 0;
        }
    }

    /**
     * FfmpegAudio (ffmpeg + sffdecoder): a music file opened for mixing gives one 4096-byte chunk
     * of silence per 4096 bytes of file, each as status 88 + PCM, then status 0.
     */
    public static final class Music {
        private static long chunksLeft = -1;

        public static synchronized int Open(String path, int volume, int permission, int stereoOrMono) {
            File file = new File(path);
            if (!file.isFile()) {
                chunksLeft = -1;
                return -1;
            }
            chunksLeft = Math.max(1, file.length() / 4096);
            return 1;
        }

        public static synchronized byte[] Get() {
            if (chunksLeft <= 0) {
                return new byte[]{0};
            }
            chunksLeft--;
            byte[] chunk = new byte[1 + 4096];
            chunk[0] = 88;
            return chunk;
        }

        /**
         * The sum of two 16-bit PCM buffers, clipped, as long as the shorter one.
         */
        public static byte[] Mix(byte[] lbs, byte[] tls) {
            int n = Math.min(lbs.length, tls.length) & ~1;
            byte[] out = new byte[n];
            for (int i = 0; i < n; i += 2) {
                int a = (short) ((lbs[i] & 0xff) | (lbs[i + 1] << 8));
                int b = (short) ((tls[i] & 0xff) | (tls[i + 1] << 8));
                int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a + b));
                out[i] = (byte) sum;
                out[i + 1] = (byte) (sum >> 8);
            }
            return out;
        }

        public static synchronized void Close() {
            chunksLeft = -1;
        }
    }

    /**
     * FDKAudioDecoder (audiocodec): one AAC frame in, 1024 silent stereo samples out.
     */
    public static final class AacDecoder {
        public static void Init(int mimType) {
        }

        public static byte[] Decoding(byte[] src, int len) {
            return src == null || src.length == 0 ? new byte[0] : new byte[1024 * 2 * 2];
        }

        public static void Release(int type) {
        }
    }

    /**
     * FDKAudioEncoder (FDK_AAC): a raw AAC packet per PCM buffer.
     */
    public static final class AacEncoder {
        public static void Init(int bitrate, int channelCount, int sampleRate) {
        }

        public static byte[] Encode(byte[] decodedBytes) {
            byte[] packet = new byte[Math.max(8, decodedBytes.length / 16)];
            packet[0] = 0x21;
            return packet;
        }

        public static void Release() {
        }
    }

    /**
     * H264SoftEncoder (h264softencoder): one encoder per object; every gop-th frame (the first
     * among them) is an IDR slice, the others are non-IDR slices.
     */
    public static final class H264 {
        private int width;
        private int height;
        private int gop = 25;
        private long frames;

        public void create(int w, int h, int fps, int bitrate) {
            width = w;
            height = h;
            gop = Math.max(1, fps);
        }

        public void config(int lostsum, int loseindex, int gopSize, int bitrate, int fps, boolean useTuiliu, boolean endBhavior) {
            if (gopSize > 0) {
                gop = gopSize;
            }
        }

        public void setup() {
            frames = 0;
        }

        public byte[] encodeRGBA(ByteBuffer rgba, long rgbaTimestamp, Integer idx) {
            return nextPacket();
        }

        public byte[] encodeNV21(ByteBuffer nv21, long nv21Timestamp, Integer idx, int w, boolean endBhavior) {
            return nextPacket();
        }

        public void destroy() {
            frames = 0;
        }

        private byte[] nextPacket() {
            boolean key = frames++ % gop == 0;
            byte[] packet = new byte[Math.max(16, width * height / 256)];
            packet[3] = 1;
            packet[4] = (byte) (key ? 0x65 : 0x41);
            return packet;
        }
    }
}
