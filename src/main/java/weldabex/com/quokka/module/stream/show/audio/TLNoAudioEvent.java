/*
 * EventBus payload from TLAudioRecorder: code is TYPE_NO_PERMISSION after a read reports an
 * invalid operation, and TYPE_STOPPED when recording fails or its thread ends.
 */
package weldabex.com.quokka.module.stream.show.audio;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLNoAudioEvent extends TLBaseEvent {
    public static final int TYPE_NO_PERMISSION = 0;
    public static final int TYPE_STOPPED = 1;

    public String source;

    public int code;

    public String message;

    public TLNoAudioEvent(String source, int code, String message) {
        this.source = source;
        this.code = code;
        this.message = message;
    }
}
