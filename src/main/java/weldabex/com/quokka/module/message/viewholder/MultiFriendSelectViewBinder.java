/*
 * Binds UserInfoResponse entries into multi-select friend rows whose select icon shows one of
 * three states: disabled, selected or unselected. The binder holds the disabled uin list and the
 * two icon resources, and its inner ViewHolder, a non-static class, reads them at bind time, so
 * setSelectedUins and setIconResources should be called before the list binds. Changing them later
 * affects only rows bound afterwards, as neither setter refreshes views already shown.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class MultiFriendSelectViewBinder extends TLItemViewBinder<UserInfoResponse, MultiFriendSelectViewBinder.ViewHolder> {

    private int selectedIconRes;
    private int disabledIconRes;
    /**
     * Comma-delimited uin list whose entries are treated as disabled; it must begin and end with a
     * comma, e.g. ",12,34,", because matching looks for the uin wrapped in commas.
     */
    private String selectedUins;

    public void setSelectedUins(String selectedUins) {
        this.selectedUins = selectedUins;
    }

    /**
     * Both resources stay 0 until this is called.
     */
    public void setIconResources(int iconSelected, int iconDisabled) {
        selectedIconRes = iconSelected;
        disabledIconRes = iconDisabled;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View image = inflater.inflate(R.layout.item_friend_multi_select, parent, false);
        return new ViewHolder(image);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserInfoResponse item) {
        holder.bindUserInfo(item);
    }

    class ViewHolder extends TLViewHolder {

        protected ImageView selectIconView;

        protected SelectableRoundedImageView avatarView;

        protected RelativeLayout relativeContent;

        protected LinearLayout linearContent;

        protected TextView nameView;

        protected TextView dateView;

        protected TextView signatureView;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View rootView) {
            selectIconView = (ImageView) rootView.findViewById(R.id.iv_select);
            avatarView = (SelectableRoundedImageView) rootView.findViewById(R.id.sriv_avatar);
            dateView = (TextView) rootView.findViewById(R.id.tv_date);
            nameView = (TextView) rootView.findViewById(R.id.tv_text);
            signatureView = (TextView) rootView.findViewById(R.id.tv_msg);
            linearContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            relativeContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        }

        void bindUserInfo(UserInfoResponse userInfo) {
            TLImageShowUtil.loadAvatar(userInfo.getAvatarUrl(), avatarView, userInfo.uin);

            // Wrapping the uin in commas prevents partial matches: with ",123," stored, uin 12
            // builds ",12," and is not found, whereas a plain contains on "12" would match.
            String checkUin = "," + userInfo.uin + ",";
            // A null or empty list disables nothing.
            boolean isInvalidItem = TextUtil.isNotEmpty((CharSequence) selectedUins) && selectedUins.contains(checkUin);

            // Disabled wins over selected, so an already listed friend shows the disabled icon
            // even if isSelected is true.
            if (isInvalidItem) {
                selectIconView.setImageResource(disabledIconRes);
            } else if (userInfo.isSelected()) {
                selectIconView.setImageResource(selectedIconRes);
            } else {
                selectIconView.setImageResource(R.drawable.msg_icon_choose_n);
            }

            nameView.setText(userInfo.getName());
            // Both branches set visibility so a reused row never keeps the signature state of a
            // previous user.
            if (TextUtil.isEmpty((CharSequence) userInfo.signature)) {
                signatureView.setVisibility(View.GONE);
            } else {
                signatureView.setText(userInfo.signature);
                signatureView.setVisibility(View.VISIBLE);
            }
        }
    }
}
