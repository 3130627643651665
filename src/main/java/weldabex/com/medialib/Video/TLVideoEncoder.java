package weldabex.com.medialib.Video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import weldabex.com.medialib.TLMediaCodecer;

/**
 * H.264 encoder fed through an input Surface. The constructor throws when the device has no
 * encoder for the requested size, bit rate and frame rate.
 */
public class TLVideoEncoder extends TLMediaCodecer {

    public interface TLVideoEncoderListener {
    }

    private final TLVideoEncoderListener listener;
    private final Surface inputSurface;

    public TLVideoEncoder(int width, int height, int bitrate, int iFrameInterval, int frameRate,
                          TLVideoEncoderListener listener) throws Exception {
        this.listener = listener;
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        codec = MediaCodec.createEncoderByType(VIDEO_MIME);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    /**
     * The surface that frames are drawn to for encoding.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }
}
