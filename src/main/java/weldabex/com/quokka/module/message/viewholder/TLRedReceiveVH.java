/*
 * Row holder for one red packet receiver: it shows the draw time, the formatted amount, the money
 * unit, a badge for the top receiver, and the receiver's name and avatar from the local user
 * database.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.module.message.bean.RedReceive;

/**
 * 红包接收者
 */
public class TLRedReceiveVH extends TLViewHolder {

    /**
     * Field initializers run right after super(itemView), so findView already has the item view to
     * search.
     */
    private ImageView avatarView = (ImageView) findView(R.id.red_detail_item_avatar);
    private TextView nameView = (TextView) findView(R.id.red_detail_item_name_tv);
    private TextView timeView = (TextView) findView(R.id.red_detail_item_time_tv);
    private TextView moneyView = (TextView) findView(R.id.red_detail_item_money_tv);
    private TextView unitView = (TextView) findView(R.id.red_detail_item_unit_tv);
    private TextView mvpView = (TextView) findView(R.id.tv_mvp);

    public TLRedReceiveVH(View itemView) {
        super(itemView);
    }

    public void bindData(RedReceive.Detail detail) {
        // time
        String timeStr = detail.getDrawTime();
        // An empty time clears the text, so this reused holder does not keep what an earlier bind
        // showed.
        if (TextUtil.isNotEmpty(timeStr)) {
            timeView.setText(timeStr);
        } else {
            timeView.setText("");
        }

        // money
        moneyView.setText(TLMoneyUtil.formatMoney(detail.getRatio()));

        // user info
        TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(detail.getRank());
        // The user is looked up by detail.getRank(). With no local record, name and avatar are
        // reset to defaults.
        if (userInfo == null) {
            // This early-return branch must still set the unit and the badge, because the code
            // below it is skipped; any view added to the row needs setting in both paths.
            nameView.setText("");
            avatarView.setImageResource(R.drawable.ic_default_avatar_1);
            unitView.setText(detail.getMoneyName());
            mvpView.setVisibility(detail.getIsMax() == 1 ? View.VISIBLE : View.GONE);
            return;
        }
        TLUserInfo user = new TLUserInfo(userInfo);
        String url = user.getAvatarUrl();
        String name = user.toDisplayName();

        // name
        nameView.setText(name);
        // avatar
        TLImageShowUtil.loadImageWithFallback(url, avatarView, R.drawable.ic_default_avatar_1,
                R.drawable.ic_default_avatar_1, null);

        // unit
        unitView.setText(detail.getMoneyName());

        // The badge is shown only for the maximum receiver.
        if (detail.getIsMax() == 1) {
            mvpView.setVisibility(View.VISIBLE);
        } else {
            mvpView.setVisibility(View.GONE);
        }
    }
}
