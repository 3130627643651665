/*
 * Holds the drawable ids that the renderer shows: three normal packet looks, five explosion
 * images, a gift sequence played once, a gift sequence that loops, and the default packet image.
 * Static helpers pick a random look and classify an id.
 */
package weldabex.com.quokka.module.stream.giftrain;

import java.util.Random;

import weldabex.com.quokka.R;

/**
 * 红包资源
 */
public class RedPacketRes {
    /**
     * 生成红包图片
     */
    public static final int[] normalIcons = {
            R.drawable.img_red_packet_1,
            R.drawable.img_red_packet_2,
            R.drawable.img_red_packet_3};

    /**
     * 爆炸效果图
     */
    public static final int[] boomFrames = {
            R.drawable.img_red_packet_boom_1,
            R.drawable.img_red_packet_boom_2,
            R.drawable.img_red_packet_boom_3,
            R.drawable.img_red_packet_boom_4,
            R.drawable.img_red_packet_boom_5};

    /**
     * 赢取礼物效果图
     */
    public static final int[] giftFramesFirst = {
            R.drawable.img_red_packet_gift_00,
            R.drawable.img_red_packet_gift_02,
            R.drawable.img_red_packet_gift_04,
            R.drawable.img_red_packet_gift_06,
            R.drawable.img_red_packet_gift_08,
            R.drawable.img_red_packet_gift_10,
            R.drawable.img_red_packet_gift_12,
            R.drawable.img_red_packet_gift_14,
            R.drawable.img_red_packet_gift_16};

    /**
     * The renderer plays these in a loop after giftFramesFirst ends.
     */
    public static final int[] giftFramesSecond = {
            R.drawable.img_red_packet_gift_18,
            R.drawable.img_red_packet_gift_20,
            R.drawable.img_red_packet_gift_22,
            R.drawable.img_red_packet_gift_24,
            R.drawable.img_red_packet_gift_26,
            R.drawable.img_red_packet_gift_28,
            R.drawable.img_red_packet_gift_30,
            R.drawable.img_red_packet_gift_32};

    /**
     * 默认红包图片
     */
    public static final int defaultImageRes = R.drawable.img_red_packet;

    /**
     * A shared Random used only by randomIcon.
     */
    private static final Random random = new Random();

    /**
     * 随机生成
     */
    public static int randomIcon() {
        // Picks uniformly among the three normal looks.
        int index = random.nextInt(normalIcons.length);
        return normalIcons[index];
    }

    /**
     * 爆炸结束
     */
    public static boolean isLastBoom(int icon) {
        // True only for the fifth and last explosion image.
        return icon == boomFrames[boomFrames.length - 1];
    }

    /**
     * 是否属于礼物图片（第一序列后半段或第二序列）
     */
    public static boolean isGiftFrame(int resID) {
        boolean ptime = false;

        // Starts at 9/2 = 4, so the last five images of the first sequence count, as does every
        // image of the second sequence.
        for (int i = giftFramesFirst.length / 2; i < giftFramesFirst.length; i++) {
            if (giftFramesFirst[i] == resID) {
                ptime = true;
                break;
            }
        }

        for (int frame : giftFramesSecond) {
            if (frame == resID) {
                ptime = true;
                break;
            }
        }

        return ptime;
    }
}
