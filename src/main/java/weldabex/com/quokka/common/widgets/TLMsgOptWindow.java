/*
 * Shows a centered popup with a single delete action for a chat message. The caller builds it with
 * an activity and a listener, stores the target message with setMessage, then calls show. Tapping
 * the delete text hands that stored message to the listener and then closes the popup. Errors from
 * showing the popup are printed and swallowed, so show never throws.
 */
package weldabex.com.quokka.common.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * 消息操作（删除）
 */
public class TLMsgOptWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Supplies the inflater for the layout and the decor view that show anchors the popup to.
     */
    private Activity activity;

    private TLQuokkaHttpRequestManager httpManager;

    /**
     * May be null, in which case a delete tap only dismisses the popup.
     */
    private MsgOptListener listener;

    /**
     * If setMessage was never called, the listener receives null.
     */
    private TLIMMessage message;

    public TLMsgOptWindow(Activity activity, MsgOptListener listener) {
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    private void initView() {
        httpManager = new TLQuokkaHttpRequestManager();

        // Inflated with no parent, so the XML root's layout params are ignored and the size comes
        // from setWidth and setHeight below.
        View layView = LayoutInflater.from(activity).inflate(R.layout.msg_opt_window, null, false);
        TextView tvDelete = (TextView) layView.findViewById(R.id.tv_delete);

        tvDelete.setOnClickListener(this);
        setContentView(layView);
        setAnimationStyle(R.style.AnimCenterNoEnter);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null transparent background, together with the focusable and outside-touchable
        // flags, lets touches outside the content dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMessage(TLIMMessage message) {
        this.message = message;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // The listener is notified before dismiss, while the popup is still on screen.
                notifyDelete();
                dismiss();
                break;
            default:break;
        }
    }

    private void notifyDelete() {
        if (listener != null) {
            listener.onMessageDelete(message);
        }
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from showing is printed and dropped, so both show and direct calls return
        // normally.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface MsgOptListener {
        void onMessageDelete(TLIMMessage message);
    }
}
