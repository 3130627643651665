/*
 * Renders one barrage message row: an avatar head, the sender's name and message, a rank badge and
 * a bubble background. showMessage fills the text and badge from the user's id type, then calls
 * updateExtras, which sets the head's corner icons and level and estimates contentWidth from the
 * text. The child views are looked up once in initViews, which every constructor runs, and
 * showMessage only updates those views, so the same view can show a new message.
 */
package weldabex.com.quokka.module.stream.barrage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

public class BarrageView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private TLHeadView headView;
	private TextView nameView;
	public TLUserLevelView levelView;
	private TextView messageView;
	private RelativeLayout barrageLayout;
	private ImageView typeIcon,liangIcon;
	public float offsetX;
	public float speed;
	
	/**
	 * Estimated width in pixels, computed from text length on each showMessage rather than
	 * measured from layout.
	 */
	public int contentWidth;
	
	public BarrageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		// Inflating with this as parent but without attaching gives the row layout params that
		// suit this LinearLayout; addView then attaches it exactly once.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.barrage_item_layout, this, false);
		addView(view);
		headView = (TLHeadView) view.findViewById(R.id.fl_head);
		nameView =  (TextView)view.findViewById(R.id.tv_name);
		messageView = (TextView)view.findViewById(R.id.tv_message);
		levelView = (TLUserLevelView)view.findViewById(R.id.fl_level);
		barrageLayout = (RelativeLayout) view.findViewById(R.id.barrage_layout);
		typeIcon = (ImageView)view.findViewById(R.id.barrage_type);
        liangIcon = (ImageView)view.findViewById(R.id.barrage_liang);
	}

	public void showMessage(int chatType, String roleName, String userHead,
							String userPhrase, TLUserBase baseInfo, int rank,
							String activityIcon) {
		// The name gets a trailing colon. For liang ids the branch below overwrites it with the ID
		// before the colon, so a masked name Bob with show_uin 888 becomes Bob(ID:888):.
		nameView.setText(TLStringUtils.maskArabic(userHead)+":");
		messageView.setText(TLStringUtils.maskArabic(userPhrase));
		headView.setAvatar(roleName, baseInfo.numUin(),false);
		//显示靓号小标签，并且添加(ID)
		if (baseInfo.isUserIdLiang()){
			liangIcon.setBackgroundResource(R.drawable.badge_icon_liang);
			nameView.setText(TLStringUtils.maskArabic(userHead)+"(ID:"+baseInfo.getShow_uin()+"):");
		}
		// Types 5 to 9 set a badge and a matching bubble background, with 8 and 9 sharing one
		// background. Types 10 to 19 set only the badge. Any other type hides the badge and clears
		// the background. Every type then gets its level, corner icons and width.
		int lvl= baseInfo.getUserIdType();
		switch (lvl){
			case 5:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_king);
				typeIcon.setVisibility(View.VISIBLE);
				barrageLayout.setBackgroundResource(R.drawable.kingdanbg);
				break;
			case 6:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_duke);
				typeIcon.setVisibility(View.VISIBLE);
				barrageLayout.setBackgroundResource(R.drawable.dukedanbg);
				break;
			case 7:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_marquis);
				typeIcon.setVisibility(View.VISIBLE);
				barrageLayout.setBackgroundResource(R.drawable.marquisdanbg);
				break;
			case 8:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_count_2);
				typeIcon.setVisibility(View.VISIBLE);
				barrageLayout.setBackgroundResource(R.drawable.countdanbg);
				break;
			case 9:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_count_1);
				typeIcon.setVisibility(View.VISIBLE);
				barrageLayout.setBackgroundResource(R.drawable.countdanbg);
				break;
			case 10:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_viscount_3);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 11:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_viscount_2);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 12:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_viscount_1);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 13:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_baron_3);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 14:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_baron_2);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 15:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_baron_1);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 16:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_knight_4);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 17:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_knight_3);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 18:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_knight_2);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			case 19:
				typeIcon.setBackgroundResource(R.drawable.badge_icon_knight_1);
				typeIcon.setVisibility(View.VISIBLE);
				break;
			default:
				typeIcon.setVisibility(GONE);
				barrageLayout.setBackgroundResource(0);
				break;
		}
		updateExtras(chatType, roleName, userHead, userPhrase, baseInfo, rank, activityIcon);


	}

	/**
	 * Must run after the name and message text are set, because contentWidth is computed from that
	 * text.
	 */
	private void updateExtras(int chatType, String roleName, String userHead, String userPhrase, TLUserBase baseInfo, int rank, String activityIcon) {
		TLLevelUtils.applyLevelAndRoles(baseInfo,headView);
		// chatType 0, 1 or 2 selects a rank-list icon for the top-left corner and takes precedence
		// over activityIcon. Any other value uses the activity image when activityIcon is
		// non-empty and otherwise hides the corner, so a reused view drops an earlier icon.
		if (chatType<=2&&chatType>=0){
				String url = TLUrlManager.getRankListIconUrl(chatType);
				headView.setLeftTop(url);
				headView.setIvLeftTopVisibility(true);
		} else if(!TextUtils.isEmpty(activityIcon)){
				String lefttop =TLUrlManager.getActivityImageUrl(activityIcon);
				headView.setIvLeftTopVisibility(true);
				headView.setLeftTop(lefttop);
		}else{
				headView.setIvLeftTopVisibility(false);
		}
		//用户等级
		levelView.setUserLevel(baseInfo.level);
		//计算item长度
		float nlen=((float)nameView.getText().length())*nameView.getTextSize();
		float mlen=((float)messageView.getText().length())*messageView.getTextSize();
		contentWidth = (int) (((nlen>mlen)?nlen:mlen) + PixelsUtils.dpToPx(context, 66.0F));

		// The super-man bit wins over the room-manager and caretaker bits. Rank with none of them
		// hides the bottom-right corner.
		if ((rank &TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE)!=0){
			headView.setIvRightBottomVisibility(true);
			String rightBottomUrl= TLUrlManager.getAdminOrManageIconUrl(true);
			headView.setRightBottom(rightBottomUrl);
		}else if((rank &TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE)!=0
				||(rank &TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE)!=0){
			headView.setIvRightBottomVisibility(true);
			String rightBottomUrl= TLUrlManager.getAdminOrManageIconUrl(false);

			headView.setRightBottom(rightBottomUrl);
		}else{
			headView.setIvRightBottomVisibility(false);
		}

	}

	@Override
	public void onClick(View view) {

	}
}
