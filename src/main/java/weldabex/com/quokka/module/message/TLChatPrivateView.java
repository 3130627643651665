/*
 * Private-chat view that adds no behavior of its own: each of its three constructors forwards the
 * context, attributes and default style straight to TLChatViewBase, so all layout and logic come
 * from that base class.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class TLChatPrivateView extends TLChatViewBase {

    private static final String PRIVATE_TAG = "TLChatLayout:Private";

    public TLChatPrivateView(@NonNull Context context) {
        super(context);
    }

    public TLChatPrivateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TLChatPrivateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
