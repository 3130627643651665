/*
 * Overrides the paste action of a text field so the text of the clipboard's first item is appended
 * at the end of the current text. Every other context-menu action is left to EditText.
 */
package weldabex.com.quokka.module.Stream.View;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import weldabex.com.quokka.common.util.log.AppLogger;

public class MessageEditTextView extends EditText {
    private static final String logTag = "TLMessageEditTextView";

    public MessageEditTextView(Context context) {
        this(context, null);
    }

    public MessageEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTextContextMenuItem(int id) {
        boolean result=true;
        switch (id) {
            case android.R.id.paste:
            {
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = clipboard.getPrimaryClip();
                String clipBoardText=null;
                // An empty clipboard, or a first item without text, leaves clipBoardText null, so
                // nothing is pasted.
                if(data!=null && data.getItemCount()>0){
                    CharSequence itemText = data.getItemAt(0).getText();
                    if (itemText != null) {
                        clipBoardText = itemText.toString();
                    }
                }
                AppLogger.log(logTag, "聊天中粘贴！ text is "+clipBoardText);
                if(!TextUtils.isEmpty(clipBoardText)) {
                    // append adds at the end of the text, not at the cursor, and toString drops
                    // any styling the clip carried.
                    append(clipBoardText);
                    // Returns false after pasting. When nothing is pasted, result stays true and
                    // EditText's own paste is still skipped.
                    result=false;
                }
                
            } break;
            default:
                result = super.onTextContextMenuItem(id);
                break;
        }
        return result;
    }
}
