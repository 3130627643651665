/*
 * Builds a SpannableString in which each digit or listed CJK character in a gift or reward label
 * is drawn as a drawable icon. Each public entry point pairs a regex with an icon map and calls
 * one shared routine. That routine decodes each matched icon, scales it to the TextView's text
 * size and attaches it as an ImageSpan.
 */
package weldabex.com.quokka.module.stream.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weldabex.com.quokka.R;

/**
 * @描述: 将礼物文字中的数字和字符替换为图片
 */
public class GiftRewardUtil {
    private static final String TAG = "GiftRewardUtil";
    /**
     * Keys are the exact single-character strings the gift regex can match, and each value is a
     * drawable resource id.
     */
    private static LinkedHashMap<String, Integer> digitIconMap = new LinkedHashMap<>();

    /**
     * A smaller set used by the reward label: digits plus one character. Its keys line up with the
     * reward regex.
     */
    private static LinkedHashMap<String, Integer> rewardDigitIconMap;

    static {
        digitIconMap.put("0", R.drawable.gift_ic_num0);
        digitIconMap.put("1", R.drawable.gift_ic_num1);
        digitIconMap.put("2", R.drawable.gift_ic_num2);
        digitIconMap.put("3", R.drawable.gift_ic_num3);
        digitIconMap.put("4", R.drawable.gift_ic_num4);
        digitIconMap.put("5", R.drawable.gift_ic_num5);
        digitIconMap.put("6", R.drawable.gift_ic_num6);
        digitIconMap.put("7", R.drawable.gift_ic_num7);
        digitIconMap.put("8", R.drawable.gift_ic_num8);
        digitIconMap.put("9", R.drawable.gift_ic_num9);
        digitIconMap.put("中", R.drawable.gift_ic_zhong);
        digitIconMap.put("倍", R.drawable.gift_ic_bei);
        digitIconMap.put("奖", R.drawable.gift_ic_jiang);
        digitIconMap.put("金", R.drawable.gift_ic_jin);

        rewardDigitIconMap = new LinkedHashMap<>();
        rewardDigitIconMap.put("0", R.drawable.gift_ic_reward_num0);
        rewardDigitIconMap.put("1", R.drawable.gift_ic_reward_num1);
        rewardDigitIconMap.put("2", R.drawable.gift_ic_reward_num2);
        rewardDigitIconMap.put("3", R.drawable.gift_ic_reward_num3);
        rewardDigitIconMap.put("4", R.drawable.gift_ic_reward_num4);
        rewardDigitIconMap.put("5", R.drawable.gift_ic_reward_num5);
        rewardDigitIconMap.put("6", R.drawable.gift_ic_reward_num6);
        rewardDigitIconMap.put("7", R.drawable.gift_ic_reward_num7);
        rewardDigitIconMap.put("8", R.drawable.gift_ic_reward_num8);
        rewardDigitIconMap.put("9", R.drawable.gift_ic_reward_num9);
        rewardDigitIconMap.put("倍", R.drawable.gift_ic_reward_bei);
    }

    private GiftRewardUtil() {
    }

    /**
     * 创建礼物连送数字的SpannableString
     *
     * @param giftSrc 一般是连送的数字,但是也有可能带有其他字符例如1倍中,2中,4倍中,8中,3金,4奖
     * @return 返回的SpannableString
     */
    public static SpannableString createGiftSpannable(TextView tv, String giftSrc) {
        // Every regex alternative matches exactly one character, so each match covers one
        // position. Characters not in the pattern stay as plain text.
        return replaceWithIcons(tv, giftSrc, "[0-9]|中|倍|奖|金", digitIconMap);
    }

    public static SpannableString createRewardSpannable(TextView tv, String giftSrc) {
        return replaceWithIcons(tv, giftSrc, "[0-9]|倍", rewardDigitIconMap);
    }

    /**
     * 将文本根据正则表达式,替换成图标的Spannable
     *
     * @param srcStr   待处理的文本
     * @param regEx    正则表达式
     * @param iconsMap key必须是正则的字符类,value为drawable资源Id
     */
    private static SpannableString replaceWithIcons(TextView tv, String srcStr, @NonNull String regEx, @NonNull Map<String, Integer> iconsMap) {
        // The TextView supplies both the Context for resources and the text size used to size
        // icons.
        Context context = tv.getContext();
        SpannableString spannableString = new SpannableString(srcStr);
        Resources resources = context.getResources();
        Pattern giftPattern = Pattern.compile(regEx);
        Matcher matcher = giftPattern.matcher(spannableString);

        // Spans are set on the same SpannableString that the matcher reads. The text itself is
        // never changed, so match offsets stay valid.
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            Integer imgId = iconsMap.get(group);
            // A match with no map entry, or a resource that fails to decode, is skipped and left
            // as plain text.
            if (imgId == null) continue;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, imgId);
            if (bitmap == null)
                continue;
            // The text size is truncated to an int before being scaled by 1.3. For example, a size
            // of 40.7 becomes 40, then 52.0, giving a 52-pixel square icon.
            int bitmapWH = (int) ((int) tv.getTextSize() * 13 /10f);
            // Icons are forced square, so any non-square drawable is stretched to bitmapWH on each
            // side.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWH, bitmapWH, true);
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
            // edge.
            spannableString.setSpan(imageSpan, start, start + group.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
