package standin.natives;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the media libraries (ffmpeg2, ffmpeg + sffdecoder, audiocodec, FDK_AAC,
 * h264softencoder and the GL helpers). The music decoder decodes MP3 files for real (JLayer);
 * the rest give output of the right shape: video decoders a grey I420 frame of the size they were
 * opened with, the AAC decoder silent 16-bit PCM, encoders a packet of bytes (H.264 in Annex-B
 * form, key frame first). Each method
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
     * FfmpegAudio (ffmpeg + sffdecoder): a music file opened for mixing is decoded for real (MP3,
     * by JLayer), one frame per Get: status 88 + 16-bit PCM at the rate Open was given (the app
     * passes 44100, its player's rate; the native names that parameter "volume"), mono or, for
     * stereoOrMono 2, stereo; then status 0.
     */
    public static final class Music {
        private static Bitstream stream;
        private static Decoder decoder;
        private static int rate;
        private static int channels;
        /** Where the next output sample lies, counted in input samples from the last one kept. */
        private static double position;
        private static int[] last;

        public static synchronized int Open(String path, int volume, int permission, int stereoOrMono) {
            Close();
            File file = new File(path);
            if (!file.isFile()) {
                return -1;
            }
            try {
                stream = new Bitstream(new BufferedInputStream(new FileInputStream(file)));
            } catch (IOException e) {
                return -1;
            }
            decoder = new Decoder();
            rate = volume;
            channels = stereoOrMono == 2 ? 2 : 1;
            position = 1;
            last = null;
            return 1;
        }

        public static synchronized byte[] Get() {
            if (stream == null) {
                return new byte[]{0};
            }
            try {
                Header header = stream.readFrame();
                if (header == null) {
                    Close();
                    return new byte[]{0};
                }
                SampleBuffer frame = (SampleBuffer) decoder.decodeFrame(header, stream);
                stream.closeFrame();
                return resample(frame.getBuffer(), frame.getBufferLength(), frame.getChannelCount(),
                        frame.getSampleFrequency());
            } catch (JavaLayerException e) {
                Close();
                return new byte[]{0};
            }
        }

        /**
         * The frame's interleaved samples in the output channels, taken to the output rate by
         * linear interpolation (carried over from frame to frame), after the status byte 88.
         */
        private static byte[] resample(short[] samples, int length, int inChannels, int inRate) {
            int n = length / inChannels;
            int[][] in = new int[n + 1][];
            in[0] = last;
            for (int i = 0; i < n; i++) {
                int left = samples[i * inChannels];
                int right = inChannels > 1 ? samples[i * inChannels + 1] : left;
                in[i + 1] = channels == 1 ? new int[]{(left + right) / 2} : new int[]{left, right};
            }
            if (in[0] == null) {
                in[0] = in[Math.min(1, n)];
            }
            double step = (double) inRate / rate;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(88);
            for (; position < n; position += step) {
                int i = (int) position;
                double f = position - i;
                for (int c = 0; c < channels; c++) {
                    int v = (int) Math.round(in[i][c] * (1 - f) + in[i + 1][c] * f);
                    out.write(v);
                    out.write(v >> 8);
                }
            }
            position -= n;
            last = in[n];
            return out.toByteArray();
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
            if (stream != null) {
                try {
                    stream.close();
                } catch (BitstreamException ignored) {
                }
            }
            stream = null;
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
