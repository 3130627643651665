package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text of a joke that shows its first lines only; a tap on the text outside its links shows all of
 * it, the next tap folds it again.
 */
public class CollapsedTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;

    public CollapsedTextView(Context context) {
        this(context, null);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // links made by JokeTextUtil.linkify take their own taps
        setMovementMethod(LinkMovementMethod.getInstance());
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // a new text starts folded
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
    }

    @Override
    public void onClick(View v) {
        // LinkMovementMethod leaves the tapped link selected; that tap belongs to the link
        if (getSelectionStart() != -1 && getSelectionEnd() != -1) {
            return;
        }
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
