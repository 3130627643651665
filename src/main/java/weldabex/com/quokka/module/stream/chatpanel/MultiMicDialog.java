package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class MultiMicDialog extends TLBaseDialog {

    ArrayList<MicUserData> micUsers = new ArrayList<MicUserData>();
    ItemClickListener listener;
    /**
     * There are two slots, but the pager shows one page, so only pages[0] is ever filled.
     */
    RecyclerView[] pages = new RecyclerView[2];
    String[] titles = new String[]{"连麦管理"};
    public boolean isManager;

    private Context context;

    int micStatus;
    private ViewPager viewPager;
    private TextView applyButton;
    private TextView onButton;
    private TextView titleText;

    /**
     * 创建连麦对话框.
     * @param context 上下文
     */
    public MultiMicDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_multi_mic);
        this.context = context;
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.viewPager = (ViewPager) findViewById(R.id.vp_mic);
        this.titleText = (TextView) findViewById(R.id.mudlg_title_tv);
        this.onButton = (TextView) findViewById(R.id.mudlg_on_tv);
        this.applyButton = (TextView) findViewById(R.id.mudlg_apply_tv);
        this.onButton.setOnClickListener(new MultiMicDialog$1(this));
        this.applyButton.setOnClickListener(new MultiMicDialog$2(this));
        this.viewPager.setAdapter(new MultiMicDialog$3(this));
    }

    /**
     * 更新连麦按钮.
     */
    public void updateButtons() {
        if (isManager) {
            titleText.setText(context.getString(R.string.mic_manager));
            onButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
        } else {
            titleText.setText(context.getString(R.string.apply_mic));
            onButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until the pager has built page 0.
     */
    private void refreshPages() {
        RecyclerView page0 = pages[0];
        if (page0 == null) {
            return;
        }
        page0.getAdapter().notifyDataSetChanged();
    }

    /**
     * 设置连麦用户列表.
     * @param users 用户列表
     */
    public void setMicUsers(ArrayList<MicUserData> users) {
        // Every entry must be non-null because each uin is read. micStatus falls back to 0 when
        // the current user is not in the list.
        micUsers = users;
        micStatus = 0;
        for (MicUserData data : micUsers) {
            if (data.getUin() == TLUserManager.getUserInfo().numUin()) {
                micStatus = data.getMicStatus();
                break;
            }
        }
        // Set isManager before this call. It picks which button gets the text, while updateButtons
        // decides which button is visible.
        if (isManager) {
            onButton.setVisibility(View.VISIBLE);
            // For managers, statuses 1 and 2 read as online and 3 reads as offline.
            switch (micStatus) {
                case 1:
                    onButton.setText(context.getString(R.string.online));
                    break;
                case 2:
                    onButton.setText(context.getString(R.string.online));
                    break;
                case 3:
                    onButton.setText(context.getString(R.string.offline));
                    break;
                default:
                    onButton.setText(context.getString(R.string.online));
                    break;
            }
        } else {
            // For other users, 1 and 2 offer cancel, 3 shows offline, and anything else offers
            // apply.
            switch (micStatus) {
                case 1:
                    applyButton.setText(context.getString(R.string.cancel_mic));
                    break;
                case 2:
                    applyButton.setText(context.getString(R.string.cancel_mic));
                    break;
                case 3:
                    applyButton.setText(context.getString(R.string.offline));
                    break;
                default:
                    applyButton.setText(context.getString(R.string.apply_mic));
                    break;
            }
        }
        refreshPages();
    }

    /**
     * content must be a direct child of a RecyclerView, since its params are cast to
     * RecyclerView.LayoutParams. Collapsed rows are GONE with zero size so they take no space.
     * Expanding restores wrap-content height and full width.
     */
    final void setItemExpanded(boolean expanded, View content) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) content.getLayoutParams();
        if (expanded) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }

        content.setLayoutParams(params);
    }

    /**
     * 连麦点击事件回调接口.
     */
    public interface ItemClickListener {
        /**
         * 按钮操作.
         * @param action 按钮命令
         * @param micstatus 用户连麦状态
         */
        void onMicAction(int action, int micstatus);

        /**
         * 连麦列表用户点击事件.
         * @param status 连麦状态
         * @param dialog 连麦对话框
         * @param uin 用户号码
         * @param isAccept 是否点了同意
         */
        void onUserAction(int status, MultiMicDialog dialog, int uin, boolean isAccept);
    }

    /**
     * 设置连麦事件回调接口.
     * @param listener 回调接口
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
