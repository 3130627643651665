/*
 * Shows a bottom sheet that lists users asking for or holding a mic link, with controls to act on
 * them. setMicUsers stores the list, finds the current user's own mic status, sets the header
 * button text from it, then refreshes the list page if the pager has built it. The page's
 * MicListAdapter reads the same micUsers field on every bind. updateButtons switches the header
 * between a manager button and an apply button, and both buttons report onMicAction with the
 * stored status. Each row shows reject, accept or offline controls chosen by its status and by
 * isManager, collapses rows that should stay out of view, and reports taps through onUserAction.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.tencent.mars.xlog.Log;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class MultiMicDialog extends TLBaseDialog {

    /**
     * Shared with MicListAdapter, which reads it on every bind. setMicUsers replaces it by
     * reference.
     */
    ArrayList<MicUserData> micUsers = new ArrayList<MicUserData>();
    ItemClickListener listener;
    /**
     * Page views cached by pager position and filled lazily by MicPagerAdapter; only index 0 is
     * used, since the pager reports one page.
     */
    RecyclerView[] pages = new RecyclerView[2];
    String[] titles = new String[]{"连麦管理"};
    /**
     * Read by setMicUsers, updateButtons and row binding at the time they run, so it must be set
     * before them.
     */
    public boolean isManager;

    private Context context;

    /**
     * The current user's status from the last setMicUsers call, or 0 when the user is not in the
     * list. Every header button tap sends it.
     */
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
        // The content view is set before the findViewById calls, which would otherwise find
        // nothing. The layout call passes full width, content height and bottom gravity.
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_multi_mic);
        this.context = context;
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.viewPager = (ViewPager) findViewById(R.id.vp_mic);
        this.titleText = (TextView) findViewById(R.id.mudlg_title_tv);
        this.onButton = (TextView) findViewById(R.id.mudlg_on_tv);
        this.applyButton = (TextView) findViewById(R.id.mudlg_apply_tv);
        this.onButton.setOnClickListener(new OnButtonClickListener(this));
        this.applyButton.setOnClickListener(new ApplyButtonClickListener(this));
        // The pager adapter builds the list page lazily, so pages[0] stays null until the pager
        // first instantiates it.
        this.viewPager.setAdapter(new MicPagerAdapter(this));
    }

    /**
     * 更新连麦按钮.
     */
    public void updateButtons() {
        // Only switches the title and which header button is visible; setMicUsers supplies the
        // button text.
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

    private void refreshPages() {
        RecyclerView page0 = pages[0];
        // Before the pager has created the page there is nothing to notify; the page reads
        // micUsers when it first binds.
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
        micUsers = users;
        micStatus = 0;
        // Example: if the list holds the current user with status 2, micStatus becomes 2. If the
        // user is absent it stays 0 and the default text is shown.
        for (MicUserData data : micUsers) {
            if (data.getUin() == TLUserManager.getUserInfo().numUin()) {
                micStatus = data.getMicStatus();
                break;
            }
        }
        // For managers, status 3 reads offline and every other status reads online. The apply
        // button is left alone here, so updateButtons decides its visibility.
        if (isManager) {
            onButton.setVisibility(View.VISIBLE);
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
            // For other users, statuses 1 and 2 offer cancel, 3 offers offline, and anything else
            // offers apply.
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
     * Collapses a row by hiding it and zeroing its size, so the list gives it no space, or
     * restores wrap-content height and full width. content must carry RecyclerView.LayoutParams,
     * as a RecyclerView item view does.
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

        // Setting the params again requests a relayout; changing their fields alone would not.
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

    /**
     * Header button shown to managers; reports action 0.
     */
    static class OnButtonClickListener implements View.OnClickListener {

        final MultiMicDialog dialog;


        OnButtonClickListener(MultiMicDialog multiMicDialog) {
            dialog = multiMicDialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.listener != null) {
                dialog.listener.onMicAction(0, dialog.micStatus);
            }
        }
    }

    /**
     * Header button shown to other users; reports action 1.
     */
    static class ApplyButtonClickListener implements View.OnClickListener {

        final MultiMicDialog dialog;


        ApplyButtonClickListener(MultiMicDialog multiMicDialog) {
            dialog = multiMicDialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.listener != null) {
                dialog.listener.onMicAction(1, dialog.micStatus);
            }
        }
    }

    /**
     * Serves a single page whose view is cached in dialog.pages, so destroying and recreating the
     * page reuses the same RecyclerView and adapter.
     */
    static class MicPagerAdapter extends PagerAdapter {

        final MultiMicDialog dialog;


        MicPagerAdapter(MultiMicDialog multiMicDialog) {
            dialog = multiMicDialog;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView page = dialog.pages[position];
            if (page == null) {
                page = new RecyclerView(dialog.getContext());
                page.addItemDecoration(new HorizontalDividerItemDecoration.Builder(dialog.getContext())
                        .build());
                page.setAdapter(new MicListAdapter(this));
                page.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                dialog.pages[position] = page;
            }
            // A cached page may still be attached when instantiateItem runs again, and adding a
            // view that already has a parent would throw.
            if (container.indexOfChild(page) < 0) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            // Removes the view but keeps the cache entry, so the next instantiateItem re-adds the
            // same RecyclerView.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key object.
            return view == o;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return dialog.titles[position];
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Binds one row per entry in dialog.micUsers.
     */
    static class MicListAdapter extends TLRecyclerAdapter {

        final MicPagerAdapter pager;

        MicListAdapter(MicPagerAdapter pagerAdapter) {
            pager = pagerAdapter;
        }

        @Override
        @NonNull
        public TLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View view = LayoutInflater.from(pager.dialog.getContext())
                    .inflate(R.layout.item_multi_mic, parent, false);
            return new TLViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each row its own type, so a holder is
            // never reused for another position, and each row keeps the expansion set at its last
            // bind.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull TLViewHolder holder, final int position) {
            // An empty list or a null entry leaves the row as its previous bind left it.
            if (pager.dialog.micUsers.size() == 0) {
                return;
            }
            final MicUserData data = pager.dialog.micUsers.get(position);
            if (data == null) {
                return;
            }
            SelectableRoundedImageView avatar = (SelectableRoundedImageView) holder.findView(R.id.multitem_img);
            TextView nameText = (TextView) holder.findView(R.id.multitem_name);
            ImageView sexyIcon = (ImageView) holder.findView(R.id.multitem_sexy);
            TextView ageText = (TextView) holder.findView(R.id.multitem_age);
            TextView noButton = (TextView) holder.findView(R.id.multitem_no);
            TextView agreeButton = (TextView) holder.findView(R.id.multitem_agree);
            TextView offlineButton = (TextView) holder.findView(R.id.multitem_offline);
            TextView applyButton = (TextView) holder.findView(R.id.multitem_apply);
            TextView waitApplyText = (TextView) holder.findView(R.id.multitem_wait);
            TLImageShowUtil.loadAvatar(data.getAvatarUrl(), avatar, data.getUin());
            nameText.setText(data.getNick());
            ageText.setText("" + data.getAge());
            // Gender 1 shows the boy icon; any other value shows the girl icon.
            if (data.getGender() == 1) {
                sexyIcon.setImageResource(R.drawable.boy);
            } else {
                sexyIcon.setImageResource(R.drawable.girl);
            }

            // All action controls start hidden, so each status below turns on only what it needs;
            // statuses outside 1..3 show none.
            noButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            waitApplyText.setVisibility(View.GONE);

            final int status = data.getMicStatus();
            Log.i("---", "---onBindViewHolder---" + status);

            // These listeners receive the row's status, not its index, in their position field and
            // report it as the status argument of onUserAction.
            noButton.setOnClickListener(new NoButtonClickListener(this, status, data));
            agreeButton.setOnClickListener(new AgreeButtonClickListener(this, status, data));
            offlineButton.setOnClickListener(new OfflineButtonClickListener(this, status, data));
            applyButton.setOnClickListener(new RowApplyButtonClickListener(this, status, data));
            switch (status) {
                // Status 2 shows only the waiting text; the current user's own row collapses while
                // other users' rows show.
                case 2:
                    waitApplyText.setVisibility(View.VISIBLE);
                    pager.dialog.setItemExpanded(data.getUin() == TLUserManager.getUserInfo().numUin() ? false : true, holder.itemView);
                    break;
                // Status 3: managers see an offline button on every row except their own; for
                // other users every such row collapses.
                case 3:
                    offlineButton.setVisibility(View.VISIBLE);
                    if (pager.dialog.isManager) {
                        pager.dialog.setItemExpanded(data.getUin() == TLUserManager.getUserInfo().numUin() ? false : true, holder.itemView);
                    } else {
                        pager.dialog.setItemExpanded(false, holder.itemView);
                    }
                    break;
                // Status 1: managers get reject and accept. Other users see the waiting text, and
                // the two buttons become INVISIBLE, which keeps their space but stops them from
                // taking taps.
                case 1:
                    noButton.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.VISIBLE);
                    pager.dialog.setItemExpanded(true, holder.itemView);
                    if (!pager.dialog.isManager) {
                        waitApplyText.setVisibility(View.VISIBLE);
                        noButton.setVisibility(View.INVISIBLE);
                        agreeButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Other statuses do not call setItemExpanded, so the row keeps whatever expansion
                // it had before.
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return TLListUtils.size(pager.dialog.micUsers);
        }
    }

    /**
     * Reject tap: reports isAccept false, then closes the dialog.
     */
    static class NoButtonClickListener implements View.OnClickListener {

        final MicListAdapter pager;
        final int position;
        final MicUserData data;


        NoButtonClickListener(MicListAdapter adapter, int i, MicUserData micUserData) {
            pager = adapter;
            position = i;
            data = micUserData;
        }

        @Override
        public void onClick(View v) {
            // With no listener set nothing happens, and the dialog stays open.
            if (pager.pager.dialog.listener != null) {
                pager.pager.dialog.listener.onUserAction(position, pager.pager.dialog, data.getUin(), false);
                pager.pager.dialog.dismiss();
            }
        }
    }

    /**
     * Accept tap: reports isAccept true, then closes the dialog.
     */
    static class AgreeButtonClickListener implements View.OnClickListener {
        final MicListAdapter pager;
        final int position;
        final MicUserData data;


        AgreeButtonClickListener(MicListAdapter adapter, int i, MicUserData micUserData) {
            pager = adapter;
            position = i;
            data = micUserData;
        }

        @Override
        public void onClick(View v) {
            if (pager.pager.dialog.listener != null) {
                pager.pager.dialog.listener.onUserAction(position, pager.pager.dialog, data.getUin(), true);
                pager.pager.dialog.dismiss();
            }
        }
    }

    /**
     * Offline tap: reports isAccept false and leaves the dialog open.
     */
    static class OfflineButtonClickListener implements View.OnClickListener {

        final MicListAdapter pager;
        final int position;
        final MicUserData data;


        OfflineButtonClickListener(MicListAdapter adapter, int i, MicUserData micUserData) {
            pager = adapter;
            position = i;
            data = micUserData;
        }

        @Override
        public void onClick(View v) {
            if (pager.pager.dialog.listener != null) {
                pager.pager.dialog.listener.onUserAction(position, pager.pager.dialog, data.getUin(), false);
            }
        }
    }

    /**
     * Reports isAccept false and leaves the dialog open, like the offline button.
     */
    static class RowApplyButtonClickListener implements View.OnClickListener {

        final MicListAdapter pager;
        final int position;
        final MicUserData data;


        RowApplyButtonClickListener(MicListAdapter adapter, int i, MicUserData micUserData) {
            pager = adapter;
            position = i;
            data = micUserData;
        }

        @Override
        public void onClick(View v) {
            if (pager.pager.dialog.listener != null) {
                pager.pager.dialog.listener.onUserAction(position, pager.pager.dialog, data.getUin(), false);
            }
        }
    }
}
