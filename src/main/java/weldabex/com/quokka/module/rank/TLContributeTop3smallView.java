/*
 * Shows up to three small avatars for the top contributors. The constructor inflates
 * contribute_top_3_small into this layout and caches the three head, symbol and frame views.
 * setData resets every slot to a placeholder avatar with its symbol hidden, then fills the slots
 * in list order through bindRank. List index 0, 1 and 2 map to the first, second and third avatar.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.widgets.TLHeadView;

/**
 * 贡献榜前三名的小头像
 */
public class TLContributeTop3smallView extends LinearLayout {

    private static final String TAG = "TLContributeTop3smallVi";
    protected View rootView;

    protected TLHeadView headOne;
    protected TLHeadView headTwo;
    protected TLHeadView headThree;
    protected ImageView symbolOne;
    protected FrameLayout flOne;
    protected ImageView symbolTwo;
    protected FrameLayout flTwo;
    protected ImageView symbolThree;
    protected FrameLayout flThree;
    private Context context;

    public TLContributeTop3smallView(Context context) {
        this(context, null);
    }

    public TLContributeTop3smallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLContributeTop3smallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TLLogger.debugPlain(TAG, "init() called with: context = [" + context + "]");
        this.context = context;
        // Inflating into this view must come before bindViews, because the lookups search this
        // view's own children.
        inflate(this.context, R.layout.contribute_top_3_small, this);
        bindViews(this);
    }

    private void bindViews(View rootView) {
        headOne = (TLHeadView) rootView.findViewById(R.id.tl_head_one);
        headTwo = (TLHeadView) rootView.findViewById(R.id.tl_head_two);
        headThree = (TLHeadView) rootView.findViewById(R.id.tl_head_three);
        symbolOne = (ImageView) rootView.findViewById(R.id.iv_symbol_one);
        flOne = (FrameLayout) rootView.findViewById(R.id.fl_one);

        symbolTwo = (ImageView) rootView.findViewById(R.id.iv_symbol_two);
        flTwo = (FrameLayout) rootView.findViewById(R.id.fl_two);

        symbolThree = (ImageView) rootView.findViewById(R.id.iv_symbol_three);
        flThree = (FrameLayout) rootView.findViewById(R.id.fl_three);
    }

    public void setData(List<TLUserInfo> users) {
        // Every slot is reset first, so a shorter or null list that follows a longer one leaves no
        // stale avatars or symbols.
        headOne.setAvatarRes(R.drawable.icon_ranking_nobody, false);
        headTwo.setAvatarRes(R.drawable.icon_ranking_nobody, false);
        headThree.setAvatarRes(R.drawable.icon_ranking_nobody, false);
        symbolOne.setVisibility(GONE);
        symbolTwo.setVisibility(GONE);
        symbolThree.setVisibility(GONE);

        // A null list therefore shows three placeholders with no symbols.
        if (users == null) {
            return;
        }

        // Only the first three entries are read, and the loop stops at the first null item. For
        // example, if users come back at 0 and 1 but null at 2, two slots are filled and the third
        // keeps its placeholder.
        for (int i = 0; i < 3; i++) {
            TLUserInfo user = TLListUtils.getItem(users, i);
            if (user == null) {
                break;
            }
            bindRank(user, i);
        }
    }

    private void bindRank(TLUserInfo user, int rank) {
        if (user == null) {
            return;
        }
        // Ranks outside 0 to 2 match no case and change nothing. Each slot that is filled also
        // shows its symbol image.
        switch (rank) {
            case 0:
                headOne.setAvatar(user.getAvatarUrl(), user.numUin(), false);
                symbolOne.setVisibility(VISIBLE);
                break;
            case 1:
                headTwo.setAvatar(user.getAvatarUrl(), user.numUin(), false);
                symbolTwo.setVisibility(VISIBLE);
                break;
            case 2:
                headThree.setAvatar(user.getAvatarUrl(), user.numUin(), false);
                symbolThree.setVisibility(VISIBLE);
                break;
        }
    }
}
