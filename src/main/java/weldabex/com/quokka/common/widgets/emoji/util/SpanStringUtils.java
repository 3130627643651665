/*
 * Turns bracketed emoji tokens in a string into inline images. Each method wraps the text in a
 * SpannableString and scans it with a regex. It looks up each matched token in the given emoji set
 * through EmotionUtils and covers the token's characters with an ImageSpan holding the scaled
 * bitmap. Tokens with no resource stay as plain text. The icon edge is 1.3 times either the
 * TextView's text size or a size the caller passes.
 */
package weldabex.com.quokka.common.widgets.emoji.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {

    public static SpannableString createEmotionSpannable(int emojiSet, Context context, TextView textView, String text) {
        // Matches an opening bracket, one or more characters from the 一–龥 range or word
        // characters, then a closing bracket, so a token like "[smile]" matches whole, brackets
        // included.
        String emotionPattern = "\\[([一-龥\\w])+\\]"; // [emoji123abc]
        return createEmotionSpannableWithPattern(emojiSet, textView, text, emotionPattern);
    }

    public static SpannableString createEmotionSpannableWithPattern(int emojiSet, TextView textView, String text, String emotionPattern) {
        Context context = textView.getContext();
        SpannableString spannableString = new SpannableString(text);

        Resources res = context.getResources();


        Pattern expressionPattern = Pattern.compile(emotionPattern);
        // Matching runs over the spannable itself; setSpan only attaches markup and leaves the
        // characters unchanged, so find() keeps stepping through the same text.
        Matcher expressionMatcher = expressionPattern.matcher(spannableString);

        while (expressionMatcher.find()) {
            String emotionName = expressionMatcher.group();
            int matchStart = expressionMatcher.start();
            // The whole match, brackets included, is the lookup key; a null result means the set
            // has no such emoji and the token is left as plain text.
            Integer emotionRes = EmotionUtils.getResourceId(emojiSet, emotionName);
            if(emotionRes != null) {
                Bitmap emotionBmp = BitmapFactory.decodeResource(res, emotionRes);
                if(emotionBmp != null) {
                    int textSize = (int)textView.getTextSize();
                    // Icons are 30% larger than the text: a 40px text size gives 40*13/10.0 =
                    // 52.0, so a 52x52 bitmap.
                    float f = (textSize * 13) / 10.0f;
                    emotionBmp = Bitmap.createScaledBitmap(emotionBmp, (int)f, (int)f, true);
                    ImageSpan emotionSpan = new ImageSpan(context, emotionBmp);
                    // The span covers exactly the matched characters, from the match start to
                    // start plus token length; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                    // out of the span.
                    spannableString.setSpan(emotionSpan, matchStart, matchStart + emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    public static SpannableString createEmotionSpannableBySize(int emojiSet, Context context, int size, String text){
        SpannableString spannableString = new SpannableString(text);
        Resources res = context.getResources();
        String emotionPattern = "\\[([一-龥\\w])+\\]"; // [emoji123abc]

        Pattern expressionPattern = Pattern.compile(emotionPattern);
        Matcher expressionMatcher = expressionPattern.matcher(spannableString);

        while (expressionMatcher.find()) {
            String emotionName = expressionMatcher.group();
            int matchStart = expressionMatcher.start();
            Integer emotionRes = EmotionUtils.getResourceId(emojiSet, emotionName);
            if(emotionRes != null) {
                Bitmap emotionBmp = BitmapFactory.decodeResource(res, emotionRes);
                // Integer arithmetic truncates here: a size of 15 gives 195/10 = 19, not 19.5.
                int sized = size * 13 / 10;
                emotionBmp = Bitmap.createScaledBitmap(emotionBmp, sized, sized, true);
                ImageSpan emotionSpan = new ImageSpan(context, emotionBmp);
                spannableString.setSpan(emotionSpan, matchStart, matchStart + emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

}
