/*
 * Decodes AAC frames received as TLOrenRecvEntity through an Android MediaCodec and passes the raw
 * output to a callback. start must set running before enqueue accepts frames. The first accepted
 * frame starts a single worker thread, which takes frames from the shared queue in order and
 * passes each one to decodeFrame. decodeFrame keeps one codec while the sample rate and channel
 * count stay the same, and rebuilds it when they change or after an error. decodeBuffer submits
 * one input buffer, then drainOutput collects whatever output is ready.
 */
package weldabex.com.quokka.common.util.codec.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.weldabex.common.util.TLLogger;

import java.nio.ByteBuffer;
import java.util.Vector;

import weldabex.com.quokka.common.model.TLOrenRecvEntity;
import weldabex.com.quokka.common.util.codec.TLAudioCodec;
import weldabex.com.quokka.common.util.codec.TLAudioCodec.TLAACRawPacketDes;
import weldabex.com.quokka.common.util.codec.TLMediaCodec;

public class TLAudioDecoder extends TLMediaDecoder {
    private final String tag = "TLAudioDecoder";

    /**
     * Record the format the current codec was built for. Each frame compares against these to
     * decide whether the codec must be rebuilt.
     */
    private int sampleRate = 0;
    private int channelCount = 0;
    private boolean decodeEnabled = true;

    public interface TLAudioDecoderCallback {
        void onFrameDecoded(byte[] data, int timestamp, int micIndex);
        void onOutputFormatChanged(MediaFormat fmt);
    }

    private TLAudioDecoderCallback callback = null;

    public TLAudioDecoder(TLAudioDecoderCallback callback) {
        super();
        this.callback = callback;
        // bufferInfo comes from the base class and is reused by every dequeueOutputBuffer call.
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
    }

    /**
     * When no header was parsed, csd-0 is built from index 4 and config 1, the same fallback
     * values decodeFrame uses. sampleRate and channelCount must be set before this is called.
     */
    private MediaFormat buildFormat(TLAACRawPacketDes packetDes) {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        if (packetDes == null) {
            mediaFormat.setByteBuffer("csd-0", TLAudioCodec.buildAudioSpecificConfig(4, 1));
        } else {
            mediaFormat.setByteBuffer("csd-0", TLAudioCodec.buildAudioSpecificConfig(packetDes.sampleRateIndex, packetDes.channelConfig));
        }

        return mediaFormat;
    }

    public void enqueue(TLOrenRecvEntity frm) {
        // Frames are ignored until start is called, and again after stop or release.
        if (!running) return;

        if (thread == null) {
            // The worker loops without sleeping while running is true. It decodes the head frame,
            // or discards it when its data is null, then removes it. Once running goes false, it
            // exits and calls release.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        if (null != queue && queue.size() >= 1) {
                            TLOrenRecvEntity frame = queue.get(0);
                            if(frame.pdata != null) {
                                decodeFrame(frame.fid, frame.ulmicindex, frame.datatype, frame.pdata, frame.ulsize, frame.ultimestamp, frame.cc, frame.recvtime);
                            }
                            queue.remove(frame);
                        }
                    }
                    release();
                }
            });
            thread.start();
        }
        // The queue is created after the thread starts, so the worker checks for null before every
        // read.
        if (queue == null) {
            queue = new Vector<>();
        }
        
        // Drop old frames when queue grows too large
        synchronized (queue) {
        // Past MAX_QUEUE_SIZE (500), only the newest TRIM_QUEUE_SIZE (250) frames are kept. With
        // 501 queued, indices 251 to 500 survive, and adding the new frame makes 251.
        int size = queue.size();
        if(size > TLMediaDecoder.MAX_QUEUE_SIZE){
        	Vector<TLOrenRecvEntity> items = new Vector<>();
        	for(int i = size - TLMediaDecoder.TRIM_QUEUE_SIZE; i < size; ++i) {
        		items.add(queue.get(i));
        	}
    		queue.clear();
    		queue.addAll(items);
        }
        }
        
        queue.add(frm);
    }

    /**
     * Decode a frame
     * @param fid frame id
     * @param mindex mic index
     * @param dtype datatype
     * @param data encoded frame data
     * @param ulsize frame size
     * @param ultimestamp frame timestamp
     * @param playTime receive time
     */
    final void decodeFrame(int fid, int mindex, int dtype, byte[] data, int ulsize, int ultimestamp, int cc, int playTime) {
    	TLLogger.debug(tag, "decode datatype " + dtype + " ulsize " + ulsize + " ulmicindex " + mindex + " ");
        // When parseRawPacket returns null, the whole buffer is fed to the codec unchanged, with
        // fallback rate and channel values. Otherwise only the payload after the header is
        // decoded.
        TLAACRawPacketDes packetDes = TLAudioCodec.parseRawPacket(data, ulsize);
        int channel;
        int sample;
        if (packetDes == null) {
            sample = TLAudioCodec.sampleRateFromIndex(4);
            channel = TLAudioCodec.channelCountFromConfig(1);
        } else {
            data = packetDes.payload;
            ulsize = packetDes.payloadSize;
            sample = TLAudioCodec.sampleRateFromIndex(packetDes.sampleRateIndex);
            channel = TLAudioCodec.channelCountFromConfig(packetDes.channelConfig);
        }
        if(codec != null){
        	// Sample rate or channel count changed
        	if(sample != sampleRate || channel != channelCount){
        		codec.stop();
        		codec.release();
        		codec = null;
        	}
        	else{
        		try {
					decodeBuffer(data, ultimestamp, mindex);
				} catch (Exception e) {
		    		try { codec.release(); } catch (Exception ignored) { }
		    		codec = null;
				}
        		return;
        	}
        }

        // These are stored before buildFormat runs, because buildFormat reads them.
        sampleRate = sample;
        channelCount = channel;
        MediaFormat format = buildFormat(packetDes);
        if (null != format) {
			try {
				// If creating, configuring, starting or the first decode fails, codec is left
				// null, so the next frame tries again.
				codec = MediaCodec
						.createDecoderByType(format
								.getString(MediaFormat.KEY_MIME));
				codec.configure(format, null, null, 0);
				codec.start();
				decodeBuffer(data, ultimestamp, mindex);
			} catch (Exception e) {
				TLLogger.debug(tag, "decode codec failure: " + " " + e.toString());
				e.printStackTrace();
				if (codec != null) {
					try { codec.release(); } catch (Exception ignored) { }
				}
				codec = null;
			}
        }
    }

    private void decodeBuffer(byte[] data, int ultimestamp, int mindex){
    	// Uses the array-based buffer API; the indexes returned by the dequeue calls point into
    	// these arrays.
    	ByteBuffer[] inputBuffers = codec.getInputBuffers();
    	ByteBuffer[] outputBuffers = codec.getOutputBuffers();
    	// Feed input to codec
    	int inputBufferIndex = codec.dequeueInputBuffer(TLMediaCodec.dequeueTimeoutUs);
    	// If no input buffer frees up within dequeueTimeoutUs, the frame is dropped, but output is
    	// still drained. The frame timestamp is passed as the presentation time in microseconds.
    	if (inputBufferIndex >= 0) {
    		ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
    		inputBuffer.clear();
    		inputBuffer.put(data);
    		codec.queueInputBuffer(inputBufferIndex, 0, data.length, ultimestamp, 0);
    	}
    	drainOutput(outputBuffers, ultimestamp, mindex);
    }

    private void drainOutput(ByteBuffer[] outputBuffers, int ultimestamp, int mindex){
    	int status;
    	// Only this first dequeue waits. Later ones use a zero timeout, so the loop stops as soon
    	// as nothing more is ready.
    	int outputBufferIndex = status = codec.dequeueOutputBuffer(bufferInfo, TLMediaCodec.dequeueTimeoutUs);
    	while(true){
    		if (outputBufferIndex >= 0) {
    			ByteBuffer buffer = outputBuffers[outputBufferIndex];
    			try {
    				buffer.position(bufferInfo.offset);
    				buffer.limit(bufferInfo.offset + bufferInfo.size);

    				byte[] data = new byte[bufferInfo.size];
    				buffer.get(data);
    				if (callback != null) {
    					// Each output chunk is reported with the input frame's timestamp and mic
    					// index rather than the codec's presentation time.
    					callback.onFrameDecoded(data, ultimestamp, mindex);
    				}
    				codec.releaseOutputBuffer(outputBufferIndex, false);
    				outputBufferIndex = status = codec.dequeueOutputBuffer(bufferInfo, 0);
    			} catch (Exception e) {
    				TLLogger.debug(tag, "decodeOutput failed -- > " + e.toString());
    				e.printStackTrace();
    				try { codec.releaseOutputBuffer(outputBufferIndex, false); } catch (Exception ignored) { }
    				// A negative status makes the loop end after a failed output read.
    				status = -1;
    			}
    		} else if (outputBufferIndex == -3) {
    			outputBuffers = codec.getOutputBuffers();
    		} else if (outputBufferIndex == -2) {
    			MediaFormat fmt = codec.getOutputFormat();
    			if (null != callback) {
    				callback.onOutputFormatChanged(fmt);
    			}
    		}
    		outputBufferIndex = status;
			if (outputBufferIndex < 0) {
    			break;
    		}
    	}
    }
}
