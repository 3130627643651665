/*
 * Turns text into spanned text in which registered substrings, such as @user mentions and #topic#
 * tags, become uncoloured-underline links that open a user or topic page. It also inserts such
 * tokens at an EditText's cursor. Insert methods add entries to the caller's map and re-run
 * linkify over the whole rebuilt text, so earlier tokens get their spans back. buildCommentText
 * reads a comment's attach info as a JSON list of clickable entries and gives a leading forward
 * marker a rounded background.
 */
package weldabex.com.quokka.module.joke.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.home.JokeTopicPageActivity;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;
import weldabex.com.quokka.module.joke.viewholder.ForwardRoundBackgroundColorSpan;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;

public class JokeTextUtil {
    private JokeTextUtil() {}

    /**
     * 要将text中的内容链接，必须先将涉及的内容在List中记录
     */
    @NonNull
    public static CharSequence linkify(@NonNull Context context, CharSequence text, List<JokeClickableText> clickTexts) {
        // Keyed by click text; a duplicate text keeps its first position in iteration order but
        // takes the later entry's value.
        LinkedHashMap<String, JokeClickableText> clickableMap = new LinkedHashMap<>(TLListUtils.size(clickTexts));
        if (!TLListUtils.isEmpty(clickTexts)) {
            for (JokeClickableText item : clickTexts) {
                clickableMap.put(item.getClickText(), item);
            }
        }
        return linkify(context, text, clickableMap);
    }


    /**
     * Type 1 opens the user page and type 2 the topic page, each with postId as the id; any other
     * type does nothing on click.
     */
    private static class ClickSpan extends ClickableSpan {
        private JokeClickableText clickable;
        private Context context;


        public ClickSpan(Context context, JokeClickableText clickable) {
            this.context = context;
            this.clickable = clickable;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (context == null || clickable == null) {
                return;
            }

            if (clickable.getType() == 1) {
                JokeUserPageActivity.start(context, clickable.getPostId());
            } else if (clickable.getType() == 2) {
                JokeTopicPageActivity.start(context, clickable.getPostId());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);

            // Links are drawn without underline in the primary color.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.v3_primary_1));
        }
    }

    /**
     * 获取一个转换过的clickableText.
     *
     * @param clickableMap 该Map应该是一个有序的，否则可能发生意想不到的转换
     */
    @NonNull
    public static CharSequence linkify(@NonNull Context context, CharSequence text, HashMap<String, JokeClickableText> clickableMap) {
        // Empty text gives "", and an empty or null map returns the text unchanged with no spans
        // added.
        if (TextUtil.isEmpty(text)) {
            return "";
        }

        if (clickableMap == null || clickableMap.isEmpty()) {
            return text;
        }

        SpannableString spannableString = SpannableString.valueOf(text);

        // Keys are joined as one regex alternation in map iteration order. At a given position the
        // first matching alternative wins, so with keys "@Al" then "@Alice", the text "@Alice"
        // links only "@Al". Matches never overlap and are found left to right.
        StringBuilder stringBuilder = new StringBuilder();// 结构如：@用户|#话题#

        Set<String> keys = clickableMap.keySet();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            // Quoting makes @, #, dots and other regex characters in names match literally.
            stringBuilder.append(Pattern.quote(key));
            if (iterator.hasNext()) {
                stringBuilder.append('|');
            }
        }

        String regex = stringBuilder.toString();
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String clickable = matcher.group();
            // Each alternative is a quoted literal, so the matched text equals its map key
            // exactly.
            JokeClickableText value = clickableMap.get(clickable);

            int start = matcher.start();
            spannableString.setSpan(new ClickSpan(context, value), start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * 向EditText插入一个话题
     *
     * @param editText      要渲染的目标
     * @param hotTopicBean  要插入的内容
     * @param clickableText 当前EditText记录的全部点击效果
     */
    public static void insertTopic(EditText editText, HotTopicBean hotTopicBean, HashMap<String, JokeClickableText> clickableText) {
        if (editText == null || hotTopicBean == null || clickableText == null) {
            return;
        }

        // The cursor is clamped into [0, length]. Example: "abcd" with the cursor at 2 and topic
        // "fun" becomes "ab#fun#cd", with the cursor at 2+5=7.
        int index = editText.getSelectionEnd();
        Editable editable = editText.getText();

        int strLen = editable.length();
        if (index < 0) {
            index = 0;
        } else if (index > strLen) {
            index = editable.length();
        }
        CharSequence input1 = editable.subSequence(0, index);
        CharSequence input2 = editable.subSequence(index, strLen);
        String text = String.format(Locale.CHINA, "#%s#", hotTopicBean.getName());
        // A StringBuilder holds plain characters, so existing spans are dropped here and rebuilt
        // by linkify from the full map.
        StringBuilder charSequenceBuilder = new StringBuilder(input1).append(text).append(input2);
        JokeClickableText clickkable = new JokeClickableText(2, hotTopicBean.getId(), text);// 2表示当前点击的内容为话题
        // Stored in the caller's map so later inserts and relinking keep this topic clickable.
        clickableText.put(text, clickkable);
        CharSequence linkified = linkify(editText.getContext(), charSequenceBuilder, clickableText);
        editText.setText(linkified);
        editText.setSelection(index + text.length());

    }

    /**
     * 向EditText插入List<TLUserBase> 用户信息。
     *
     * @param editText      要渲染的目标
     * @param mentionUsers  要插入的内容
     * @param clickableText 当前EditText记录的全部点击效果
     */
    public static void insertMentions(EditText editText, List<TLUserBase> mentionUsers, HashMap<String, JokeClickableText> clickableText) {
        if (editText == null || mentionUsers == null || clickableText == null) {
            return;
        }

        if (TLListUtils.isEmpty(mentionUsers)) {
            return;
        }

        // Mentions are inserted back to back with no separator. Example: cursor at 3 and users A
        // and B insert "@A@B", leaving the cursor at 3+4=7, right after the last mention.
        int index = editText.getSelectionEnd();
        Editable editable = editText.getText();

        int strLen = editable.length();
        if (index < 0) {
            index = 0;
        } else if (index > strLen) {
            index = editable.length();
        }
        CharSequence input1 = editable.subSequence(0, index);
        CharSequence input2 = editable.subSequence(index, strLen);


        StringBuilder charSequenceBuilder = new StringBuilder(input1);
        for (TLUserBase item : mentionUsers) {// 每个都是@用户
            String text = String.format("@%s", item.toDisplayName());
            charSequenceBuilder.append(text);

            JokeClickableText clickkable = new JokeClickableText();// 1表示当前点击的内容为用户
            clickkable.setType(1);
            // numUin becomes the id that ClickSpan passes to the user page.
            clickkable.setPostId(item.numUin());
            clickkable.setClickText(text);
            clickableText.put(text, clickkable);
        }
        int pStart = charSequenceBuilder.length();
        charSequenceBuilder.append(input2);//将后面未改变的拼接上。
        CharSequence linkified = linkify(editText.getContext(), charSequenceBuilder, clickableText);
        editText.setText(linkified);
        editText.setSelection(pStart);

    }

    @NonNull
    public static CharSequence buildCommentText(Context context,FunnyComment comment) {
        // Null context, comment or content gives "".
        if (context == null || comment == null) {
            return "";
        }
        if (comment.getContent() == null) {
            return "";
        }

        Type type = new TypeToken<ArrayList<JokeClickableText>>() {
        }.getType();
        ArrayList<JokeClickableText> clickableTexts = (ArrayList<JokeClickableText>) GsonBinder.fromJson(comment.getAttachInfo(), type);

        String fullText = comment.getContent();
        SpannableString forwardSpannable;
        // The forward prefix loses its middle dot, so its first two remaining characters get a
        // rounded background box in the primary color.
        if (fullText.startsWith("转发·")) {
            forwardSpannable = new SpannableString(fullText.replaceFirst("转发·", "转发"));
            int textBackgroundColor = ContextCompat.getColor(context, R.color.v3_primary_1);

            int radius = DisplayUtil.dp2px(context, 2.0F);
            int strokeWidth = DisplayUtil.dp2px(context, 1.0F);
            int padding = DisplayUtil.dp2px(context, 1.0F);
            // dp values are converted to pixels so the box looks the same across screen densities.
            forwardSpannable.setSpan(new ForwardRoundBackgroundColorSpan(context, textBackgroundColor, textBackgroundColor, radius, strokeWidth, padding), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            forwardSpannable = new SpannableString(fullText);
        }
        // The list overload turns the parsed entries into an ordered map. With no entries, the
        // text comes back with only the forward span, if any.
        return linkify(context, forwardSpannable, clickableTexts);
    }


}
