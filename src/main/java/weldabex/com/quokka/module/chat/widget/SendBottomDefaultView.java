/*
 * Bottom preview for sending plain content: it inflates its own layout and shows either an image
 * loaded from a local file path or a line of text with emoji spans. setContent picks the image
 * when the path names an existing file, and falls back to the text otherwise.
 */
package weldabex.com.quokka.module.chat.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.text.emoji.widget.EmojiTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.emoji.util.SpanStringUtils;

public class SendBottomDefaultView extends BaseSeedBottomView {
    private static final String TAG4 = "SendBottomDefaultView";
    private Context context;
    protected View divider;
    private ImageView photoView;
    private TextView textView;

    // region constructor

    public SendBottomDefaultView(@NonNull Context context) {
        this(context, null);
    }

    public SendBottomDefaultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // context is stored before init, because init inflates using this field rather than its
        // own parameter.
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        TLLogger.debugPlain(TAG4, "init() called with: context = [" + context + "]");
        inflate(this.context, R.layout.message_dialog_send_bottom_default, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        divider = view.findViewById(R.id.v_divider);
        photoView = (ImageView) view.findViewById(R.id.iv_photo);
        textView = (EmojiTextView) view.findViewById(R.id.tv_text);
    }

    // endregion constructor


    public void setContent(String text, String imgPath) {
        // imgFile stays null for a null or empty path, which sends the call to the text branch; a
        // non-empty path whose file does not exist on disk also ends up in the text branch.
        File imgFile = null;
        if(TextUtil.isNotEmpty(imgPath)) {
            imgFile = new File(imgPath);
        }
        if (imgFile != null && imgFile.exists()) {
            textView.setVisibility(GONE);
            TLImageShowUtil.loadFile(imgFile, photoView);
            photoView.setVisibility(VISIBLE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            photoView.setVisibility(GONE);
        }
        // This runs after both branches, so in the image branch it re-processes whatever text the
        // hidden textView already held from an earlier call.
        textView.setText(SpanStringUtils.createEmotionSpannable(1,
                getContext(),
                textView,
                textView.getText().toString()));
    }
}
