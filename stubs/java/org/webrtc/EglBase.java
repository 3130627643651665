// Stand-in for org.webrtc.EglBase (WebRTC; no registry serves the Android build): the EGL context renderers
// and codecs share. The stand-in renders nothing, so its context holds no native EGL context.
package org.webrtc;

public interface EglBase {

    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
                @Override
                public long getNativeEglContext() {
                    return 0;
                }
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
