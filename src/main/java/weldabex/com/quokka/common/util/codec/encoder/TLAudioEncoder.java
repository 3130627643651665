/*
 * Encodes raw PCM audio to AAC with an Android MediaCodec encoder, then either writes each frame
 * to a file with an ADTS header in front or hands it to a registered listener. The constructor
 * builds a fixed list of candidate formats and starts the first one whose sample rate and channel
 * count match the values derived from its arguments; if none starts, it releases resources and
 * throws. After that, encodeAudio queues PCM input and calls drainOutputBuffers to pull the output
 * frames that are ready, and release stops the codec and closes the file. The codec and bufferInfo
 * are shared by these calls, so encodeAudio cannot be used after release. A separate path sets up
 * the native FDK encoder and a cache file opened for appending.
 */
package weldabex.com.quokka.common.util.codec.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.FDKAudioEncoder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.exception.TLCommonException;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.codec.TLAudioCodec;
import weldabex.com.quokka.common.util.codec.TLMediaCodec;
import weldabex.com.quokka.module.stream.show.audio.TLNoAudioEvent;

/**
 * 提供音频编码接口，基于Android系统提供的MediaCodec
 */
public class TLAudioEncoder  {

	/**
	 * Receives each encoded AAC frame when writing to a file is off; drainOutputBuffers passes the
	 * seqId given to encodeAudio as the second argument.
	 */
	public interface OnAudioEncodeListener{
		void onAudioEncoded(byte[] encoded, int chunkLength);
	}
	
	private final String logTag = "TLAudioEncoder";
	private String outputPath;
	private OnAudioEncodeListener encodeListener;
	/**
	 * Opened only when writeToFile is set, and any existing file at outputPath is truncated; it
	 * stays null if opening fails, and then encoded frames are not written anywhere.
	 */
	private FileOutputStream audioFileStream;
	private byte[] scratchBuffer;
	private FileOutputStream cacheOutputStream;
	private MediaCodec mediaCodec;

	//音频codec相关的成员变量
	private MediaCodec.BufferInfo bufferInfo;
	/**
	 * Both are passed through TLAudioCodec.getSampleRate and getChannelCount before being compared
	 * with format values, and are passed unconverted to createAdtsHeader; the constructor
	 * overwrites these defaults.
	 */
	private int sampleRate = 4;
	private int channelCount = 1;
	private File cacheFile;
	/**
	 * Set once in the constructor: true sends ADTS-framed output to the file, false sends the raw
	 * frames to the listener.
	 */
	private boolean writeToFile = false;
	
	/**
	 * Throws if no candidate format that matches sampleRate and channelCount can be configured and
	 * started; by then the file stream opened for writeToFile has already been closed.
	 */
	public TLAudioEncoder(String path, int sampleRate, int channelCount, boolean writeToFile) throws Exception{
		bufferInfo = new MediaCodec.BufferInfo();
		this.outputPath = path;
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
		this.writeToFile = writeToFile;
		initCodec2();
	}
	
	public void setOnAudioEncodeListener(OnAudioEncodeListener listener){
		this.encodeListener = listener;
	}

	/**
	 * 初始化编码解码器
	 * 判断编码设备，以及参数设置
	 */
	private void initCodec2() throws Exception {
		// A failure to open the output file is only logged; codec setup still goes ahead.
		if (writeToFile) {
			try {
				audioFileStream = new FileOutputStream(outputPath, false);
				TLLogger.debug(logTag, "initCodec() called. will write audio to:[" + outputPath + "]");
			} catch (Exception e) {
				audioFileStream = null;
				TLLogger.debug(logTag, "audio encode file error: " + e.toString());
			}
		}

		int expectedSampleRate = TLAudioCodec.getSampleRate(sampleRate);
		int expectChannelCount = TLAudioCodec.getChannelCount(channelCount);

		// The names are only logged, because the encoder itself is created by MIME type. The
		// format loop therefore runs once per matching OMX encoder name, and when there is no such
		// name no format is tried.
		List<String> matchingCodecs = listEncoderNames("audio/mp4a-latm");
		List<MediaFormat> formatList = buildCandidateFormats("audio/mp4a-latm");

		// Every tested sample rate and channel count is collected as a string for the failure
		// event below.
		List sampleRates = new ArrayList();
		List channelCounts = new ArrayList();
		for (String codecName : matchingCodecs) {
			TLLogger.debug(logTag, "testing component '" + codecName + "'");

			for (MediaFormat format : formatList) {
				int actualSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				sampleRates.add("" + actualSampleRate);
				int actualChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				channelCounts.add("" + actualChannelCount);
				// Only the sample rate and channel count have to match, and the first matching
				// format in list order wins. Because buildCandidateFormats returns its formats in
				// reverse order, the 32000 bit rate is tried before 64000 and 128000.
				if (actualSampleRate == expectedSampleRate  &&
						actualChannelCount == expectChannelCount) {
					try {
						mediaCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
						mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
						mediaCodec.start();
						// Returning here skips the failure check below and leaves the codec
						// started.
						return;
					} catch (Exception e) {
						e.printStackTrace();
						// A codec that was created but failed to configure or start is released
						// and cleared, and the search moves on to the next format.
						if (mediaCodec != null) {
							mediaCodec.release();
						}
						mediaCodec = null;
						CrashReport.postCatchedException(new TLCommonException("media codec init fail!  ", e));
						EventBus.getDefault().post(new TLNoAudioEvent("audioRecodeInit", 1, "media codec init fail! " + e.getCause() ));
					}
				}
			}
		}

		// Reached only when no format matched or every matching attempt failed; release closes the
		// output file before the exception leaves the constructor.
		if (mediaCodec == null){
			EventBus.getDefault().post(new TLNoAudioEvent("audioRecodeInit", 1, "media codec init fail! samples:" + sampleRates + " channels:" + channelCounts + " targetSampleRate:" + expectedSampleRate + " targetChannelCount:" + expectChannelCount) );
			release();
			throw new IllegalArgumentException("media codec init fail!");
		}
	}

	/**
	 * Builds 18 formats: one AAC profile × three sample rates × three bit rates × two channel
	 * counts. push inserts at the head, so the returned order is the reverse of the order of
	 * creation. The first entry uses the last sample rate, bit rate 32000 and the second channel
	 * count.
	 */
	private List<MediaFormat> buildCandidateFormats(String mimeType) {
		LinkedList<MediaFormat> list = new LinkedList<>();
		int[] aacProfiles = { 2 };
		int[] sampleRates = { TLAudioCodec.getSampleRate(10), TLAudioCodec.getSampleRate(7), TLAudioCodec.getSampleRate(4) };
		int[] channelCounts = { TLAudioCodec.getChannelCount(1), TLAudioCodec.getChannelCount(2) };
		int[] bitRates = { 128000, 64000, 32000 };
		for (int i = 0; i < aacProfiles.length; i++) {
			for (int j = 0; j < sampleRates.length; j++) {
			    for(int k = 0; k < bitRates.length; k++) {
					for (int l = 0; l < channelCounts.length; l++) {
						MediaFormat mediaFormat = new MediaFormat();
						mediaFormat.setString("mime", mimeType);
						mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfiles[i]);
						mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRates[j]);
						mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRates[k]);
						mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCounts[l]);
						list.push(mediaFormat);
					}
				}
			}
		}
		return list;
	}

    /**
     * Returns the names of encoders that start with OMX. and list mimeType, compared
     * case-insensitively. push makes the order the reverse of MediaCodecList's index order, and an
     * empty result makes initCodec2 throw.
     */
    private List<String> listEncoderNames(String mimeType) {
        LinkedList<String> results = new LinkedList<>();

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            // 只使用OMX组件
            if (!codecInfo.getName().startsWith("OMX.")) {
                TLLogger.debug(logTag, "skipping '" + codecInfo.getName() + "'.");
                continue;
            }

            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    results.push(codecInfo.getName());
                    break;
                }
            }
        }

        return results;
    }
	
    /**
     * 当从数据源收到数据后,输入到编码器进行编码
     */
	public void encodeAudio(byte[] pcmBytes, int seqId) {
		// Needs a started codec, so call this only after a successful constructor and before
		// release. If no input buffer frees up within TLMediaCodec.dequeueTimeoutUs, the call
		// returns and pcmBytes is not queued.
		ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
		ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(TLMediaCodec.dequeueTimeoutUs);
		if (inputBufferIndex < 0) {
			return;
		}

		ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
        inputBuffer.clear();
		int bufferCapacity = inputBuffer.capacity();
		int length = pcmBytes.length;
		// Input larger than one codec buffer is split: the first bufferCapacity bytes are queued
		// and drained, then the rest is encoded recursively. For example, with capacity 4096 and
		// 10000 bytes, three calls queue 4096, 4096 and 1808 bytes, and each takes a new
		// timestamp.
		if (length > bufferCapacity) {
			byte[] cache1 = new byte[bufferCapacity];
			byte[] cache2 = new byte[length - bufferCapacity];
			System.arraycopy(pcmBytes, 0, cache1, 0, cache1.length);
			inputBuffer.put(cache1);
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, bufferCapacity, TLMediaCodec.nextTimestamp() / 1000L, 0);
			drainOutputBuffers(outputBuffers, seqId);

			System.arraycopy(pcmBytes, bufferCapacity, cache2, 0, cache2.length);
			encodeAudio(cache2, seqId);
		} else {
			inputBuffer.put(pcmBytes);
		    mediaCodec.queueInputBuffer(inputBufferIndex, 0, pcmBytes.length, TLMediaCodec.nextTimestamp()/1000L, 0);
		    drainOutputBuffers(outputBuffers, seqId);
		}
	}

	/**
	 * 从编码器获取数据，然后抛出，如果选择写入文件，就直接写入文件
	 */
	private void drainOutputBuffers(ByteBuffer[] outputBuffers, int seqId){
		// The first dequeue waits up to the shared timeout, and each later dequeue uses timeout 0.
		// The loop therefore takes only frames that are already available and stops at the first
		// negative status.
		int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TLMediaCodec.dequeueTimeoutUs);
		do {
			if (outputBufferIndex >= 0) {
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

		        // Setting size to zero keeps the codec configuration bytes from being copied out;
		        // the zero-length result still goes through the branches below.
		        if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
		        	// 忽略codec配置数据
		        	TLLogger.debug(logTag, "ignoring BUFFER_FLAG_CODEC_CONFIG");
		        	bufferInfo.size = 0;
		        }
				try {
					byte[] audioEncodeBuffer = new byte[bufferInfo.size];
			        outputBuffer.position(bufferInfo.offset);
			        outputBuffer.get(audioEncodeBuffer);
					// createAdtsHeader is given the frame length, so each frame in the file
					// carries its own header; the file is flushed after every frame.
					if(writeToFile){
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] eSilde = TLAudioCodec.createAdtsHeader(sampleRate, channelCount, audioEncodeBuffer.length);//添加adts
						os.write(eSilde, 0, (eSilde.length));
						os.write(audioEncodeBuffer, 0, (audioEncodeBuffer.length));
						audioEncodeBuffer = os.toByteArray();

						if (audioFileStream != null) {
							audioFileStream.write(audioEncodeBuffer, 0, audioEncodeBuffer.length);
							audioFileStream.flush();
						}
					}else{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						os.write(audioEncodeBuffer, 0, (audioEncodeBuffer.length));
						audioEncodeBuffer = os.toByteArray();
						if(encodeListener != null){
							encodeListener.onAudioEncoded(audioEncodeBuffer, seqId);
						}
					}
					// The output buffer has to go back to the codec before the next dequeue, and
					// the error path below returns it as well.
					mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
				} catch (IOException e) {
					EventBus.getDefault().post(new TLNoAudioEvent("encodeAudio", 1, e.toString() ));
					e.printStackTrace();
					mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
				}
			} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = mediaCodec.getOutputBuffers();
			}
		} while (outputBufferIndex >= 0);
	}  
	
	/**
	 * Each resource is checked for null and then cleared, so a repeated call does nothing more.
	 */
	public void release(){
		outputPath = null;
		if (null != mediaCodec) {
			mediaCodec.stop();
			mediaCodec.release();
			mediaCodec = null;
		}

		if (null != audioFileStream){
			try{
				audioFileStream.close();
			}catch (IOException e){
				TLLogger.debug(logTag, "release mAudioEncodeOutputStream exp: " + e.toString());
			}finally {
				audioFileStream = null;
			}
		}
	}
	/////////////////////////////////////使用fdk-aac库进行编码//////////////////////////////
	/* 初始化编码器
	*/
    private void initFdkEncoder() {
        // Initializes the native encoder at bit rate 64000 with the first candidate format
        // matching the configured sample rate and channel count; if none matches, Init is never
        // called. It then opens, for appending, a cache file named after the current time from
        // TLFileUtils.getExternalFile with "sb". If that open fails, cacheOutputStream stays null.
        int expectedSampleRate = TLAudioCodec.getSampleRate(this.sampleRate);
        int expectedChannelCount = TLAudioCodec.getChannelCount(this.channelCount);

        List<MediaFormat> formatList = buildCandidateFormats("audio/mp4a-latm");

        for (MediaFormat mediaFormat : formatList) {
            int actualSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int actualChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            if (actualSampleRate == expectedSampleRate &&
                    actualChannelCount == expectedChannelCount) {
                FDKAudioEncoder.Init(actualSampleRate, actualChannelCount, 64000);

                break;
            }
        }

        cacheFile = TLFileUtils.getExternalFile("sb", System.currentTimeMillis() + ".aac");

        try {
            cacheOutputStream = new FileOutputStream(cacheFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Appends each chunk to the cache file opened by initFdkEncoder and flushes it; IO errors are
	 * only printed.
	 */
	private void writeToCacheFile(byte[] frames) {
		try {
			cacheOutputStream.write(frames);
			cacheOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
