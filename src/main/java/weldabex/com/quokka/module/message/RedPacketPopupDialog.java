/*
 * Presents the "open red packet" popup. On creation it loads the sender's profile to fill in the
 * name, avatar and greeting. Tapping the open control starts the flip-and-fade animation and the
 * draw request at the same moment. The draw response fills the result view through showResult and
 * reports the outcome to the optional DrawRedPacketCallback. The detail button dismisses the popup
 * and opens RedDetailActivity with the avatar URL and nickname cached from the profile load, which
 * are still null if that load never succeeded.
 */
package weldabex.com.quokka.module.message;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;

/**
 * 领取红包弹框
 */
public class RedPacketPopupDialog extends TLBaseDialog implements View.OnClickListener {

    ImageView avatarView;
    TextView nameView;
    TextView contentView;
    String avatarUrl;
    String nickname;
    String greet;
    private LinearLayout detailLayout;
    private TextView moneyView;
    private TextView unitView; //显示红包单位
    private TextView detailButton;
    private ImageView closeView;//关闭按钮
    private TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private ConstraintLayout openLayout;
    private ImageView coverView;
    private int userId;
    private int packetId;
    private String moneyName;
    private String money;
    /**
     * Set by the constructor and refreshed by showResult when a draw response arrives.
     */
    private boolean received;
    /**
     * Optional; every call site checks it for null, so a dialog without a callback still opens
     * packets.
     */
    DrawRedPacketCallback callback;

    /**
     * Leaves moneyName, money and received at their defaults until a draw response sets them.
     */
    public RedPacketPopupDialog(Context context, int userId, int packetId, String greet) {
        super(context);
        this.userId = userId;
        this.packetId = packetId;
        this.greet = greet;
    }

    public RedPacketPopupDialog(@NonNull Context context, int userId,String moneyName, String greet,
                                String money, int packetId, boolean received) {
        super(context);
        this.userId = userId;
        this.moneyName = moneyName;
        this.greet = greet;
        this.money = money;
        this.packetId = packetId;
        this.received = received;
    }

    public void setCallback(DrawRedPacketCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fully transparent window background, so only the layout's own shape is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View v = LayoutInflater.from(getContext()).inflate(R.layout.red_packet_popup, null);
        setContentView(v);
        bindViews(v);
        // Back presses and outside taps do not close the popup; it closes through the close
        // button, the detail button, or dismiss() from outside.
        setCancelable(false);

        // On failure nothing is filled in, and avatarUrl and nickname stay null for a later detail
        // launch.
        DataHelper.getInstance().loadUserInfo(userId, 0,
                new DataCallback<TLUserInfo>() {
                    private final RedPacketPopupDialog dialog = RedPacketPopupDialog.this;

                    @Override
                    public void onSuccess(@NonNull TLUserInfo user) {
                        dialog.nickname = user.toDisplayName();
                        dialog.avatarUrl = user.getAvatarUrl();

                        dialog.nameView.setText(dialog.nickname);
                        dialog.contentView.setText(dialog.greet);
                        TLImageShowUtil.loadAvatar(dialog.avatarUrl,dialog.avatarView,user.numUin());
                    }

                    @Override
                    public void onFailure(int errCode, @Nullable String desc) {
                    }
                });
    }

    private void bindViews(View v) {
        avatarView = ((ImageView) v.findViewById(R.id.red_popup_avatar_iv));
        nameView = ((TextView) v.findViewById(R.id.red_popup_name_tv));
        detailLayout = ((LinearLayout) v.findViewById(R.id.red_detail_ll));
        moneyView = ((TextView) v.findViewById(R.id.red_popup_money_tv));
        unitView = ((TextView) v.findViewById(R.id.red_popup_unit_tv));
        contentView = ((TextView) v.findViewById(R.id.red_popup_content_tv));
        detailButton = ((TextView) v.findViewById(R.id.red_popup_detail_tv));
        closeView = ((ImageView) v.findViewById(R.id.red_popup_close_iv));
        // These two are looked up on the dialog itself rather than on v; they are found because
        // setContentView(v) has already run.
        openLayout = (ConstraintLayout) findViewById(R.id.red_popup_iv_open);
        coverView = (ImageView) findViewById(R.id.red_popup_iv_cover);

        closeView.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        openLayout.setOnClickListener(this);
    }

    /**
     * Stores the drawn values so a later detail launch passes the greeting returned by the server.
     */
    final void showResult(String moneyName, String greet, String money, boolean received) {
        this.moneyName = moneyName;
        this.greet = greet;
        this.money = money;
        this.received = received;
        // A zero or missing amount hides the money block and shows the red_has_gone text instead
        // of the greeting.
        if (!received) {
            detailLayout.setVisibility(View.GONE);
            contentView.setText(getContext().getString(R.string.red_has_gone));
        } else {
            moneyView.setText(TLMoneyUtil.trimTrailingZeros(money));
            unitView.setText(this.moneyName);
            contentView.setText(greet);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.red_popup_close_iv) {
            dismiss();
        } else if (id == R.id.red_popup_detail_tv) {
            dismiss();
            // Passes the cached profile fields, so the detail screen's header matches what this
            // popup showed.
            RedDetailActivity.start(getContext(), avatarUrl, nickname, greet, packetId);
        } else if (id == R.id.red_popup_iv_open) {

            // The animation starts without waiting for the server; the result text is filled in
            // whenever the response lands.
            playOpenAnimation();
            openPacket();

        }
    }

    private void openPacket() {
        httpManager.drawRedPacket(packetId,
                new TLHttpDefaultResponseHandler() {
                    private final RedPacketPopupDialog dialog = RedPacketPopupDialog.this;
                    // Records whether a positive amount was seen, so that onFinish reports failure
                    // only in the other cases.
                    private boolean succeeded;

                    @Override
                    protected void onStart2(String tag) {
                        super.onStart2(tag);
                    }

                    @Override
                    protected void onDataSuccess(@NonNull String tag, @NonNull JSONObject data) {
                        JSONObject retData = data.optJSONObject("retData");
                        if (retData != null) {
                            // optDouble returns NaN when the key is absent, and NaN > 0 is false,
                            // so a missing amount counts as not received.
                            Double money = retData.optDouble("money");
                            String moneyName = retData.optString("money_name");
                            String greet = retData.optString("greet");
                            // Example: money 0.5 sets succeeded and fires onOpenSucceeded; money 0
                            // fires neither here and leaves the failure report to onFinish.
                            if (money > 0 && dialog.callback != null) {
                                succeeded = true;
                                dialog.callback.onOpenSucceeded();
                            }
                            // The amount is formatted here and later trimmed of trailing zeros in
                            // showResult before it is displayed.
                            dialog.showResult(moneyName, greet, TLMoneyUtil.formatMoney(money.doubleValue()), money.doubleValue() > 0);
                        }

                    }

                    @Override
                    protected void onFinish(String tag) {
                        super.onFinish(tag);
                        // Runs after the data handling, so the callback gets exactly one of
                        // success or failure for each draw whenever onFinish is reached.
                        if (!succeeded && dialog.callback != null)
                            dialog.callback.onOpenFailed();
                    }
                });
    }

    private void playOpenAnimation() {

        // Has no explicit duration, so it uses ObjectAnimator's default; it plays in full before
        // the 500 ms group starts.
        ObjectAnimator shadeAnimator = ObjectAnimator.ofFloat(openLayout, "rotationY", 0f, 360f);//红包旋转一周
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(openLayout, "rotationY", 0f, 360f)
                .setDuration(500);
        ObjectAnimator openAnimator = ObjectAnimator.ofFloat(openLayout, "alpha", 1f, 0f).setDuration(500);
        ObjectAnimator coverAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0f).setDuration(500);
        ObjectAnimator finalAnimator = ObjectAnimator.ofFloat(detailLayout, "alpha", 0f, 1f).setDuration(500);

        AnimatorSet set = new AnimatorSet();
        // After the first spin, a second spin runs alongside the open control and cover fading out
        // while the detail block fades in, all over 500 ms.
        set.play(scaleXAnimator).with(openAnimator).with(coverAnimator).with(finalAnimator).after(shadeAnimator);
        // Applied to the set, so every child animation runs at constant speed.
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    /**
     * Lets the host react to a draw: success fires only for a positive amount, and failure covers
     * everything else.
     */
    public interface DrawRedPacketCallback {
        void onOpenFailed();

        void onOpenSucceeded();
    }
}
