/*
 * Renders a falling red-packet animation onto a TextureView's surface from its own thread. The
 * view's SurfaceTextureListener callbacks hand the surface and size over under a lock; run waits
 * for the surface, then drawFrames places packetCount packets above the view and redraws them
 * about every tickDivisor ms, moving each one down by the elapsed time. Other threads change
 * packets through tapPacket, boomPacket and showPrize, which switch a packet's type so that the
 * loop plays its explosion or prize sequence. A pass ends when nothing is drawn (unless keepAlive
 * is set), when the stop flag is set, or when locking or posting the canvas fails.
 */
package weldabex.com.quokka.module.stream.giftrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import weldabex.com.quokka.R;

/**
 * 红包绘制器
 */
public class RedPacketRender extends Thread implements TextureView.SurfaceTextureListener {
    private final static String logTag = "RedPacketRender";

    //屏幕刷新帧速（tickDivisor毫秒更新一次）
    private static final int tickDivisor = 10;

    // 每张动画图片持续的帧数
    private static final float framesPerSprite = 8.0F;

    //红包下降的速度
    private static int fallSpeed = 5;

    //下落出屏幕后，移动出屏幕范围，则取消动画
    private static final int offscreenY = 5000;

    // 同步获取 mSurfaceTexture
    private final Object lock = new Object();

    /**
     * Written only under lock, but read without it by the draw loop and tapPacket; volatile makes
     * those reads see the latest value.
     */
    private volatile boolean stopRequested;

    /**
     * Set by onSurfaceTextureAvailable and cleared by onSurfaceTextureDestroyed, both under lock;
     * run sleeps on lock until it is non-null.
     */
    private SurfaceTexture surfaceTexture;

    //视图宽度
    private int viewWidth;

    //视图高度
    private int viewHeight;

    //绘制器
    private Paint paint;

    //文字绘制
    private TextPaint textPaint;

    //基准图片
    private Bitmap baseBitmap;

    /**
     * Decoded bitmaps keyed by drawable id, filled lazily by loadBitmap and emptied when
     * drawFrames ends, so the next pass decodes them again.
     */
    private Map<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    // 动画类
    private List<RedPacket> packets = new CopyOnWriteArrayList<>();

    private Resources resources;

    /**
     * The packet currently in its prize sequence; the main pass skips it and draws it last, with
     * prizeBean's text on top.
     */
    private RedPacket prizePacket;
    private PkgPrizeBean prizeBean;
    private boolean anyDrawn;

    /**
     * Number of packets each pass creates; each one gets its creation index as its state, which
     * tapPacket returns and findPacketById looks up.
     */
    private final int packetCount;
    private Random random = new Random();

    /**
     * When true, the loop keeps running even after no packet is left on screen.
     */
    public boolean keepAlive;

    private OnStateChangeListener stateListener;

    /**
     * onStart runs on the render thread at the start of run, and onStop runs on whichever thread
     * calls requestStop.
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    public interface OnStateChangeListener {
        void onStart();

        void onStop();
    }

    public RedPacketRender(Resources resources, int total) {
        super("TextureViewCanvas Renderer");

        this.resources = resources;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        // The size of the default packet image drives every layout value in drawFrames and the hit
        // box in tapPacket.
        baseBitmap = BitmapFactory.decodeResource(this.resources, RedPacketRes.defaultImageRes);

        packetCount = total;

        keepAlive = false;
    }

    @Override
    public void run() {
        if (stateListener != null) stateListener.onStart();
        // Resetting the flag here discards a requestStop made before the thread started.
        stopRequested = false;

        while (!stopRequested) {
            SurfaceTexture surfaceTexture = null;

            // 等待 SurfaceTexture 创建完成
            synchronized (lock) {
                // The loop guards against spurious wakeups; requestStop and
                // onSurfaceTextureAvailable both notify this lock.
                while (!stopRequested && (this.surfaceTexture == null)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                        // An interrupt ends the thread with an unchecked exception, not a normal
                        // stop.
                        throw new RuntimeException(ie);
                    }
                }
                if (stopRequested) {
                    break;
                }
                surfaceTexture = this.surfaceTexture;
            }

            // 绘制所有帧
            Log.d(logTag, "Got surfaceTexture=" + surfaceTexture);
            // Returns when the pass ends; if no stop was requested, the outer loop reads the
            // surface again and starts a fresh pass with new packets.
            drawFrames();
        }

        Log.d(logTag, "Renderer thread exiting");
    }

    /**
     * 循环绘制红包动画，直到停止或绘制失败
     */
    private void drawFrames() {
        SurfaceTexture surfaceTexture = null;
        Surface surface = null;
        synchronized (lock) {
            surfaceTexture = this.surfaceTexture;
            if (surfaceTexture == null) {
                Log.d(logTag, "ST null on entry");
                return;
            }

            // The Surface is built under the lock so that it matches the texture just read; it is
            // released at the end of drawFrames.
            surface = new Surface(surfaceTexture);
        }

        // 初始化红包
        packets.clear();

        //一级动画宽
        int boomWidth = baseBitmap.getWidth() * 750 / 230;
        //一级动画高
        int boomHeight = baseBitmap.getHeight() * 1400 / 250;
        // These are minus half the size difference: adding them moves a packet up and left so the
        // larger first-stage image is centred where the packet was.
        int bigBoomWidth = -(boomWidth - baseBitmap.getWidth()) / 2;
        int bigBoomHeight = -(boomHeight - baseBitmap.getHeight()) / 2;

        //一级动画停顿位置x
        int destX = (this.viewWidth - boomWidth) / 2;
        //一级动画停顿位置y
        int destY = (this.viewHeight - boomHeight) / 2;

        //屏幕密度
        float oScale = resources.getDisplayMetrics().density;

        //红包横向可用范围
        int prizeLinear = this.viewWidth - baseBitmap.getWidth();
        // One thirtieth of the free width; shotX uses a multiple from 1 to 29 of it. For example,
        // a 1080 view and a 230 image give 850/30 = 28, so x runs from 28 to 812 before jitter.
        int justShowPrizeDistanceXOff = prizeLinear / 30;
        // A packet counts as on screen once its top is below minus the image height, which means
        // it is partly visible.
        int justShowPrizeDistanceYOff = baseBitmap.getHeight() * -1;
        int startY = baseBitmap.getHeight() * 8 / 10;     // 起始位置
        int shotFall = this.viewHeight;                    // 下方滑出距离

        //二级动画宽
        int boomWidth2 = baseBitmap.getWidth() * 368 / 230;
        //二级动画高
        int boomHeight1 = baseBitmap.getHeight() * 400 / 250;
        // Half the growth of the second-stage image, for example (368-230)/2 = 69 for a 230-wide
        // image; it is used to centre the explosion on the packet.
        int bigBoomWidth2 = (boomWidth2 - baseBitmap.getWidth()) / 2;
        int bigBoomHeight2 = (boomHeight1 - baseBitmap.getHeight()) / 2;

        // Bound for the jitter. With 850 free px and a 230 image, (850-690)/6 = 26, so later
        // packets shift by -26..26; it is clamped at 0 so nextInt gets a positive bound on narrow
        // views.
        int avgSpace = (prizeLinear - baseBitmap.getWidth() * 3) / 6;
        int avgSpaceTemp = Math.max(0, avgSpace);

        int distanceXTemp = 0;

        // 添加出现随机红包
        for (int i = 0; i < packetCount; i++) {
            // The first three packets get no jitter; later ones use the same distanceXTemp for
            // both their x and y offsets.
            if (i >= 3) {
                // 左右出现红包随机情况
                distanceXTemp = random.nextInt(2 * avgSpaceTemp + 1) - avgSpaceTemp;
            }
            //最左侧可以出现的x坐标
            int shotX = (int) (1 + 29 * Math.random()) * justShowPrizeDistanceXOff + distanceXTemp;
            //y方向的重叠
            int deltaShotY = i * shotFall / 10;
            //最上方可以出现的y坐标
            int shotYTemp = startY - deltaShotY + distanceXTemp;

            // Each packet starts another tenth of the view height higher; on a 2000 px view,
            // packet 4 starts 800 px above the first, so the packets enter one after another.
            RedPacket item = new RedPacket(shotX, shotYTemp);
            item.setCount(RedPacketRes.randomIcon());
            // state holds the creation index, which is the id used by tapPacket, boomPacket and
            // showPrize.
            item.setState(i);
            packets.add(item);
        }

        // Zero marks the first frame, which moves packets by fallSpeed instead of by elapsed time.
        long startWhen = 0;

        while (!stopRequested) {
            long nowTimer = System.nanoTime();

            Canvas canvas = null;

            try {
                // A null dirty rect locks the whole surface; if no canvas comes back, the pass
                // ends.
                canvas = surface.lockCanvas(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canvas == null) {
                Log.d(logTag, "lockCanvas() failed");
                break;
            }

            long fpsNanos;
            try {
                if (canvas.getWidth() != this.viewWidth ||
                        canvas.getHeight() != this.viewHeight) {
                    Log.d(logTag, "WEIRD: width/height mismatch");
                }

                // 将显示屏用透明色覆盖，达到clear的效果
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                int frames = 0;

                fpsNanos = System.nanoTime();
                if (0 == startWhen) {
                    frames = fallSpeed;
                }
                else {
                    // Milliseconds since the previous frame started. The fall rate is fallSpeed px
                    // per tickDivisor ms, so a 16 ms gap gives 5*16/10 = 8 px.
                    float dt = (fpsNanos - startWhen) / 1000000.0F;
                    //刷新速度
                    float fps = fallSpeed * dt / tickDivisor;
                    frames = Math.round(fps);
                }

                boolean ptime = false;
                for (RedPacket packet : packets) {
                    // addY(frames) moves the packet and returns its new y; addX(0) only reads x.
                    int shotY = packet.addY(frames);
                    int shotX = packet.addX(0);

                    // 判断在屏幕区域内
                    if (shotY > justShowPrizeDistanceYOff && shotY < viewHeight) {
                        // state is one less than the value addProgress returns, and it picks the
                        // animation image below.
                        int currDuration = packet.addProgress(1);
                        int state = currDuration - 1;

                        // 类型
                        int type = packet.getType();
                        switch (type) {
                            case 5:
                                // 爆炸动画
                                int index = (int) (state / framesPerSprite);
                                if (index < RedPacketRes.boomFrames.length) {
                                    packet.setCount(RedPacketRes.boomFrames[index]);

                                    // 动画重现在红包中心
                                    if (0 == state) {
                                        shotX = packet.addX(-bigBoomWidth2);
                                        shotY = packet.addY(-bigBoomHeight2);
                                    }
                                }
                                else {
                                    packet.addY(offscreenY);
                                }
                                break;
                            case 3:
                                // 被点中后换成默认图片
                                if (state == 0) {
                                    packet.setCount(RedPacketRes.defaultImageRes);
                                }
                                break;
                            case 7:
                                // 奖品动画，停止下落
                                shotY = packet.addY(-frames);
                                // 优先播放第一序列
                                int giftIndex = (int) (state / framesPerSprite);
                                if (giftIndex < RedPacketRes.giftFramesFirst.length) {
                                    packet.setCount(RedPacketRes.giftFramesFirst[giftIndex]);

                                    if (0 == state) {
                                        // 类似一级动画的缩放操作
                                        packet.addX(bigBoomWidth);
                                        packet.addY(bigBoomHeight);
                                    }
                                    else {
                                        // 缩放效果通过坐标变化实现
                                        float offset = (1.0F * state) / (int) ((RedPacketRes.giftFramesFirst.length - 2) * framesPerSprite);
                                        offset = Math.min(1, offset);

                                        packet.addX((int) ((destX - shotX) * offset));
                                        packet.addY((int) ((destY - shotY) * offset));
                                    }
                                }
                                else {
                                    // 第二序列循环播放
                                    int indexTemp = giftIndex - RedPacketRes.giftFramesFirst.length;
                                    // The second sequence loops: it advances one image every 8
                                    // frames and wraps after 8 images.
                                    packet.setCount(RedPacketRes.giftFramesSecond[indexTemp % RedPacketRes.giftFramesSecond.length]);
                                }

                                prizePacket = packet;

                                //播放结束后，移出动画红包
                                if (state > RedPacketRes.giftFramesFirst.length * framesPerSprite + 300) {
                                    packet.addY(offscreenY);
                                    prizePacket = null;
                                    prizeBean = null;
                                }
                                anyDrawn = false;
                                // 奖品红包在后面单独绘制
                                continue;
                        }

                        // 绘制红包
                        canvas.drawBitmap(loadBitmap(packet.getCount()),
                                shotX, shotY, paint);
                        ptime = true;
                    }
                }
                // ptime records whether any packet was drawn this frame; the prize block below
                // also sets it.
                anyDrawn = ptime;

                // 绘制二级动画的文字
                if (prizePacket != null) {
                    int x1 = prizePacket.addX(0);
                    int y1 = prizePacket.addY(0);
                    canvas.drawBitmap(loadBitmap(prizePacket.getCount()), x1, y1, paint);

                    // 礼物动画播放到后半段时绘制奖品文字
                    if (RedPacketRes.isGiftFrame(prizePacket.getCount()) && null != prizeBean) {
                        // The text is anchored at half the first-stage width across and a quarter
                        // of its height down.
                        int centerX = x1 + boomWidth / 2;
                        int centerY = y1 + boomHeight / 4;
                        String text = prizeBean.prizeName;
                        String price = prizeBean.prizeIcon;
                        String layerTag = prizeBean.prizeId;
                        layerTag = null != layerTag ? layerTag : "";
                        String lottery = "" + prizeBean.prizeDesc;
                        String url = prizeBean.prizeUrl;

                        textPaint.setColor(0xffee91aa);
                        textPaint.setTextSize(16 * oScale);
                        float textWidth = centerX - textPaint.measureText(text) / 2f;
                        float textY = centerY - (textPaint.descent() - textPaint.ascent()) * .4f;
                        canvas.drawText(text, textWidth, textY, textPaint);

                        textPaint.setTextSize(12 * oScale);
                        textWidth = centerX - textPaint.measureText(price) / 2f;
                        textY = centerY + (textPaint.descent() - textPaint.ascent()) * 1.0f;
                        canvas.drawText(price, textWidth, textY, textPaint);

                        textPaint.setColor(0xfffef5ae);
                        textPaint.setTextSize(22 * oScale);
                        textY = centerY + (textPaint.descent() - textPaint.ascent()) * 1.7f;
                        if (!TextUtils.isEmpty(layerTag)) {
                            // The tag ends at centerX and the lottery text starts there, so the
                            // two share one line, one on each side of the centre.
                            textWidth = centerX - textPaint.measureText(layerTag);
                            canvas.drawText(layerTag, textWidth, textY, textPaint);
                        }

                        textPaint.setColor(0xffffffff);
                        textPaint.setTextSize(22 * oScale);
                        if (!TextUtils.isEmpty(lottery)) {
                            canvas.drawText(lottery, centerX, textY, textPaint);
                        }

                        // 绘制多行文字
                        textPaint.setColor(0xffffffff);
                        textPaint.setTextSize(15 * oScale);
                        if (!TextUtils.isEmpty(url)) {
                            textY = centerY + (textPaint.descent() - textPaint.ascent()) * 7;
                            // The block is 9 text-size units wide and starts 4.5 units left of the
                            // centre; the url wraps inside that width.
                            float posX = centerX - 15 * oScale / 2 * 9;
                            canvas.translate(posX, textY);
                            StaticLayout myStaticLayout = new StaticLayout(url, textPaint, (int) (15 * oScale * 9), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                            myStaticLayout.draw(canvas);
                        }
                    }
                    ptime = true;
                }

                // With nothing drawn and keepAlive off, the pass stops itself; requestStop also
                // fires onStop on this thread.
                if (!ptime && !keepAlive) {
                    packets.clear();
                    requestStop();
                }
            }
            finally {
                try {
                    // Posts the frame even when the body threw; an IllegalArgumentException here
                    // ends the pass.
                    surface.unlockCanvasAndPost(canvas);
                }
                catch (IllegalArgumentException iae) {
                    Log.d(logTag, "unlockCanvasAndPost failed: " + iae.getMessage());
                    break;
                }
            }

            // 平均绘制周期
            long time = (System.nanoTime() - nowTimer) / 1000000L;
            // Sleeps out the rest of the tickDivisor ms, so frames come no faster than about one
            // per 10 ms.
            long edit = tickDivisor - time;
            if (edit > 0L) SystemClock.sleep(edit);

            // The next frame's dt is measured from this frame's start.
            startWhen = fpsNanos;
        }

        surface.release();

        //释放资源
        packets.clear();
        bitmapCache.clear();
    }

    /**
     * 加载图片
     */
    private Bitmap loadBitmap(int resID) {
        Bitmap bitmap = null;

        // A miss decodes the resource and stores the result only if decoding gave a bitmap; a null
        // result is returned and decoding is tried again on the next call.
        if (null == bitmapCache || bitmapCache.size() <= 0
                || !bitmapCache.containsKey(resID)) {
            bitmap = BitmapFactory.decodeResource(resources, resID);

            if (null == bitmapCache) bitmapCache = new ConcurrentHashMap<>();
            if (null != bitmap) bitmapCache.put(resID, bitmap);
        }
        else {
            bitmap = bitmapCache.get(resID);
        }

        return bitmap;
    }

    /**
     * 触摸
     */
    public int tapPacket(int x, int y) {
        // Returns -1 while stopping, or when no packet that reports isNormal contains the point;
        // otherwise it marks the first match as tapped (type 3) and returns its state.
        int state = -1;

        if (stopRequested || null == baseBitmap) return state;
        if (packets.size() > 0) {
            for (RedPacket packet : packets) {
                if (packet.isNormal() && packet.isInArea(x, y, baseBitmap.getWidth(), baseBitmap.getHeight())) {
                    packet.setType(3);
                    state = packet.getState();
                    break;
                }
            }
        }

        return state;
    }

    /**
     * 强制爆炸
     */
    public void boomPacket(int tag) {
        // Type 5 makes the draw loop play the explosion from the packet's next on-screen frame.
        RedPacket packet = findPacketById(tag);
        if (null != packet) {
            packet.setType(5);
        }
    }

    /**
     * 炸成功彩图动画
     */
    public void showPrize(int tag, PkgPrizeBean bean) {
        RedPacket packet = findPacketById(tag);
        if (null != packet) {
            prizeBean = bean;

            packet.setType(7);

            // The value read is the packet's y; a packet at or below the bottom is moved to the
            // middle of the view so the prize can be seen.
            int shox = packet.addY(0);
            if (shox >= viewHeight) packet.setPosition(viewWidth / 2, viewHeight / 2);
        }
    }

    private RedPacket findPacketById(int tag) {
        RedPacket packet = null;

        // 索引到随机位置
        int index = tag * 2;
        // Tries slot tag*2 first; if that slot is missing or holds a different state, it scans for
        // the first packet whose state equals tag, and returns null if there is none.
        if (packets.size() > index) packet = packets.get(index);

        if (null == packet || packet.getState() != tag) {
            for (RedPacket item : packets) {
                if (item.getState() == tag) {
                    packet = item;
                    break;
                }
            }
        }

        return packet;
    }

    /**
     * 停止程序
     */
    public void requestStop() {
        // Sets the flag under the lock and wakes run if it is waiting for a surface; the draw loop
        // sees the flag through volatile.
        synchronized (lock) {
            stopRequested = true;
            lock.notify();
        }

        if (this.stateListener != null) stateListener.onStop();
    }

    // ----- SurfaceTextureListener -----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Log.d(logTag, "onSurfaceTextureAvailable(" + width + "x" + height + ")");
        // The size fields are written outside the lock; drawFrames reads them when it lays out
        // packets and on each frame.
        viewWidth = width;
        viewHeight = height;
        synchronized (lock) {
            surfaceTexture = st;
            lock.notify();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        Log.d(logTag, "onSurfaceTextureSizeChanged(" + width + "x" + height + ")");
        // A new height changes the visibility test from the next frame on; start positions and the
        // centre target keep the values computed when the pass began.
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Log.d(logTag, "onSurfaceTextureDestroyed");
        synchronized (lock) {
            // Clearing the field makes the next run iteration wait for a new surface.
            surfaceTexture = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }


}
