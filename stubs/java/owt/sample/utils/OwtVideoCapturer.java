// Stand-in for owt.sample.utils.OwtVideoCapturer (the toolkit sample's camera capturer, which the app
// carries; no registry serves it): the size, rate and state of a camera capture. It opens no camera and
// makes no frames. create(...) makes one at the front camera; f() starts capturing again after
// stopCapture(), at the size and rate it was made with (the short name is the one the app uses).
package owt.sample.utils;

import owt.base.VideoCapturer;

public final class OwtVideoCapturer implements VideoCapturer {

    private int width;
    private int height;
    private int fps;
    private boolean frontFacing = true;
    private boolean capturing;
    private boolean disposed;

    private OwtVideoCapturer() {
    }

    public static OwtVideoCapturer create(int width, int height, int fps, boolean captureToTexture) {
        OwtVideoCapturer capturer = new OwtVideoCapturer();
        capturer.width = width;
        capturer.height = height;
        capturer.fps = fps;
        return capturer;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFps() {
        return fps;
    }

    public void startCapture(int width, int height, int framerate) {
        if (disposed) {
            throw new IllegalStateException("capturer disposed");
        }
        this.width = width;
        this.height = height;
        this.fps = framerate;
        capturing = true;
    }

    public void f() {
        startCapture(width, height, fps);
    }

    public void stopCapture() {
        capturing = false;
    }

    public void switchCamera() {
        frontFacing = !frontFacing;
    }

    public void dispose() {
        capturing = false;
        disposed = true;
    }
}
