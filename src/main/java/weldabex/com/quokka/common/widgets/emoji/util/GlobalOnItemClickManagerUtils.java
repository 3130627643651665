/*
 * Process-wide helper that builds grid click listeners, which insert an emoji code into one target
 * EditText or delete text from it. getInstance stores the latest context statically and returns
 * the single shared instance. setEditText must be called before any emoji is clicked, because the
 * listener uses editText without a null check.
 */
package weldabex.com.quokka.common.widgets.emoji.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import weldabex.com.quokka.common.widgets.emoji.util.adapter.EmojiGridViewAdapter;

/**
 * 用于控制点击表情后插入EditText的监听器的工具类
 *
 */
public class GlobalOnItemClickManagerUtils {
    private static GlobalOnItemClickManagerUtils ourInstance;
    static Context context;
    EditText editText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        // The context is replaced on every call, even when the instance already exists, so all
        // listeners build spans with the most recent caller's context.
        GlobalOnItemClickManagerUtils.context = context;
        if (ourInstance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class){
                if (ourInstance == null) {
                    ourInstance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 设置表情将被插入的目标EditText
     *
     * @param editText 目标EditText
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * 创建表情的点击监听器
     *
     * @param emotionType 表情的类型
     *
     * @return 点击监听器
     */
    public AdapterView.OnItemClickListener createItemClickListener(final int emotionType) {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // Clicks from adapters of any other type are ignored.
                if (adapter instanceof EmojiGridViewAdapter) {
                    EmojiGridViewAdapter emoji = (EmojiGridViewAdapter) adapter;
                    // The adapter's last cell acts as the delete key and sends a KEYCODE_DEL
                    // key-down to the EditText, so text is removed as the keyboard's delete key
                    // would remove it.
                    if (position == emoji.getCount() - 1) { // 删除键
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // Insertion is refused once the text is longer than 85 characters; at
                        // exactly 85 an emoji is still added, so the text can grow past that.
                        if(editText.getText().toString().length()>85) {
                            return;
                        }else{
                            String emotionString = emoji.getEmoji(position);
                            int insertIndex = editText.getSelectionStart();
                            // Rebuilds the whole text with the code at the cursor and spans it
                            // again, so earlier codes keep their images; "hi" with the cursor at 2
                            // plus "[微笑]" gives "hi[微笑]", and the cursor moves to 6.
                            StringBuilder text = new StringBuilder(editText.getText().toString());
                            text.insert(insertIndex, emotionString);
                            editText.setText(SpanStringUtils.createEmotionSpannable(emotionType, context, editText, text.toString()));
                            editText.setSelection(insertIndex + emotionString.length());
                        }

                    }
                }
            }
        };
    }
}
