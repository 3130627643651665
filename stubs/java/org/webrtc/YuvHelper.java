// Stand-in for org.webrtc.YuvHelper (WebRTC's libyuv bindings; no registry serves the Android build): the
// two conversions the app uses, done in Java. I420ToNV12 packs the planes as Y then interleaved UV;
// I420Rotate turns the planes clockwise by 0, 90, 180 or 270 degrees into packed I420 (Y, U, V) and, as
// libyuv, writes nothing for any other angle.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * Copies bytes in Java with absolute get and put, leaving buffer positions unmoved; sources are
 * read by stride, and output is packed. Chroma is half size rounded up: a 5x3 frame has 3x2
 * chroma, so the NV12 UV pairs start at index 15. Rotating by 90 or 270 swaps a plane's width and
 * height.
 */
public class YuvHelper {

    public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
            ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst.put(y * width + x, srcY.get(y * srcStrideY + x));
            }
        }
        int uvStart = width * height;
        for (int y = 0; y < chromaHeight; y++) {
            for (int x = 0; x < chromaWidth; x++) {
                int at = uvStart + y * chromaWidth * 2 + x * 2;
                dst.put(at, srcU.get(y * srcStrideU + x));
                dst.put(at + 1, srcV.get(y * srcStrideV + x));
            }
        }
    }

    public static void I420Rotate(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
            ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int srcWidth, int srcHeight, int rotationMode) {
        if (rotationMode != 0 && rotationMode != 90 && rotationMode != 180 && rotationMode != 270) {
            return;
        }
        int chromaWidth = (srcWidth + 1) / 2;
        int chromaHeight = (srcHeight + 1) / 2;
        int ySize = srcWidth * srcHeight;
        int chromaSize = chromaWidth * chromaHeight;
        rotatePlane(srcY, srcStrideY, srcWidth, srcHeight, dst, 0, rotationMode);
        rotatePlane(srcU, srcStrideU, chromaWidth, chromaHeight, dst, ySize, rotationMode);
        rotatePlane(srcV, srcStrideV, chromaWidth, chromaHeight, dst, ySize + chromaSize, rotationMode);
    }

    private static void rotatePlane(ByteBuffer src, int srcStride, int width, int height, ByteBuffer dst,
            int dstStart, int rotationMode) {
        int dstWidth = rotationMode % 180 == 0 ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx;
                int dy;
                switch (rotationMode) {
                    case 90:
                        dx = height - 1 - y;
                        dy = x;
                        break;
                    case 180:
                        dx = width - 1 - x;
                        dy = height - 1 - y;
                        break;
                    case 270:
                        dx = y;
                        dy = width - 1 - x;
                        break;
                    default:
                        dx = x;
                        dy = y;
                        break;
                }
                dst.put(dstStart + dy * dstWidth + dx, src.get(y * srcStride + x));
            }
        }
    }
}
