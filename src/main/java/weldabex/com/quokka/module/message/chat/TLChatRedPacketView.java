/*
 * Shows a red packet message bubble. It inflates view_chat_red_packet once and records the status
 * text's layout default. Each bind restores that default, shows the cover only in state 4 and
 * fills the name and greeting from the packet data. The packet data is taken from the message's
 * cached attach data when present; otherwise it is parsed from the attach info JSON and stored
 * back on the message, so later binds of the same message skip the parse.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * 会话页面红包View（红包消息）
 */
public class TLChatRedPacketView extends TLChatMsgViewBase {

    private static final String TAG = "TLChatRedPacketView";
    protected ImageView ovalImage;
    protected TextView openText;

    protected TextView moneyNameText;
    protected TextView greetText;
    protected ImageView coverImage;

    protected TextView statusText;
    /**
     * Captured in bindViews before any setData, so every bind can restore the layout's original
     * status text.
     */
    private CharSequence defaultStatusText;
    protected View rootView;

    public TLChatRedPacketView(Context context) {
        this(context, null);
    }

    public TLChatRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLChatRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // this view's only child.
        addView(LayoutInflater.from(context).inflate(R.layout.view_chat_red_packet, this, false));
        bindViews(this);
    }

    private void bindViews(View rootView) {
        this.ovalImage = (ImageView) rootView.findViewById(R.id.iv_oval);
        this.openText = (TextView) rootView.findViewById(R.id.tv_open);
        this.moneyNameText = (TextView) rootView.findViewById(R.id.tv_money_name);
        this.greetText = (TextView) rootView.findViewById(R.id.tv_greet);
        this.coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        this.statusText = (TextView) rootView.findViewById(R.id.tv_red_status);
        this.defaultStatusText = statusText.getText();
    }


    @Override
    public void setData(TLIMMessage message) {
        super.setData(message);

        if (message == null) {
            return;
        }

        //显示红包状态
        statusText.setText(defaultStatusText);
        if (message.getState() == 4) {
            // State 4 shows the cover. The status text is set only when the sender is not the
            // current user; otherwise, and in other states, it shows the layout's default text.
            coverImage.setVisibility(View.VISIBLE);

            //对方领取完后显示：已被领完
            if (!TLUserManager.isCurrentUin(message.getSrcUser().numUin()) ) {
                statusText.setText(R.string.red_packet_msg_to_view_finish);
            }

        } else {
            coverImage.setVisibility(View.GONE);
        }

        // A RedPacketCreator already stored on the message is used as is. Otherwise the parse
        // result is stored, and when parsing yields null, null is stored and the next bind parses
        // again.
        Object attachDataObj = message.getAttachData();
        RedPacketCreator attachData = null;
        if (attachDataObj instanceof RedPacketCreator) {
            attachData = (RedPacketCreator) attachDataObj;
        } else {
            //传递过来的数据模型
            attachData = GsonBinder.fromJson(message.getAttachInfo(), RedPacketCreator.class);
            //把转换对象保存起来，以后可直接拿到，免得多次转换
            message.setAttachData(attachData);
        }

        // With no packet data, the name and greeting views keep whatever the previous bind set.
        if (attachData == null) {
            return;
        }

        moneyNameText.setText(attachData.getMoneyName());
        greetText.setText(attachData.getGreet());
    }


}
