/*
 * Group-chat variant of TLChatViewBase with no behaviour of its own; all three constructors pass
 * straight to the matching base constructors.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class TLChatGroupView extends TLChatViewBase  {
    private static final String TAG = "TLChatLayout:Group";
    public TLChatGroupView(@NonNull Context context) {
        super(context);
    }

    public TLChatGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TLChatGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
