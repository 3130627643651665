/*
 * A full-screen-wide banner that announces a gift. setData parses the fly message's ip field as
 * JSON into a GiftIpObj, loads the sender's avatar and the gift image, and applies rank badges and
 * an avatar frame through setType. It then splits the message text into a name line and a content
 * line. All three constructors run init, which inflates the layout once, and the child views it
 * finds are reused by every later setData call. captureView is a separate helper that renders a
 * given view into a bitmap at one of three fixed sizes.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class RewardFlyView extends LinearLayout {

    private static final String TAG = "TLFlyView";
    private static final String KEY_SRC_NICK = "srcNick";
    private static final String KEY_DST_NICK = "dstNick";
    private static final String KEY_GIFT_NAME = "giftName";
    private static final String KEY_FAMILY_NAME = "family_name";

    private Context context;

    public TextView contentView;
    public RelativeLayout rootLayout;
    public TextView nameView;
    private TLLiveEntity liveEntity;
    private ChatFly chatFly;
    private Gift gift;
    private SelectableRoundedImageView avatarView;
    private ImageView levelView;
    private ImageView giftView;
    private ImageView liangView;
    private ImageView coverView;

    public RewardFlyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RewardFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RewardFlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        // The layout is inflated without attaching it, so it can be added with an explicit size.
        // Width is the full screen width; the height wraps the content.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ui_reward_fly, this, false);
        //设置宽度充满父窗口
        addView(itemView, TLWindowUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView = (TextView) this.findViewById(R.id.fly_content);
        rootLayout = (RelativeLayout) this.findViewById(R.id.rl_root);
        avatarView = (SelectableRoundedImageView) this.findViewById(R.id.sriv_avatar);
        giftView = (ImageView) this.findViewById(R.id.iv_gift);
        coverView = (ImageView) itemView.findViewById(R.id.sriv_cover);
        levelView = (ImageView) itemView.findViewById(R.id.iv_level);
        liangView = (ImageView) itemView.findViewById(R.id.iv_liang);
        nameView = (TextView) this.findViewById(R.id.fly_name);
    }

    /**
     * chatFly, its msg and gift must be non-null, since their members are read directly.
     */
    public void setData(TLLiveEntity liveEntity, ChatFly chatFly, Gift gift) {
        this.liveEntity = liveEntity;
        this.chatFly = chatFly;
        this.gift = gift;
        String srcNick = chatFly.srcNick;
        long uin = chatFly.srcUin;
        // When the ip JSON yields no object, avatarUrl stays null and the gift image falls back to
        // gift.giftId; setType then only clears the badges.
        GiftIpObj giftIp=GsonBinder.fromJson(chatFly.ip,GiftIpObj.class);
        String avatarUrl = null;
        // Default gift image; a parsed GiftIpObj overrides it with its own gift id and also
        // supplies the sender's avatar URL.
        String giftUrl = TLUrlManager.getGiftImageUrl(gift.giftId);
        if(giftIp!=null){
            avatarUrl = giftIp.getSrcImageUrl();
            giftUrl=TLUrlManager.getGiftImageUrl(giftIp.getGiftid());
        }
        TLImageShowUtil.loadAvatarSimple(avatarUrl,avatarView, uin);
        TLImageShowUtil.loadImageCached(giftUrl,giftView);
        setType(giftIp);
        //在发送者昵称后断行，分成名字和内容两部分
        String msg=chatFly.msg.replace(KEY_SRC_NICK, srcNick + "\n");
        // When msg contains neither the srcNick token nor a newline, the name is empty and the
        // whole msg is the content. Example: msg "srcNick sent giftName" with nick "Ann" gives name "Ann" and
        // content " sent giftName". A nick that itself contains a newline is split inside the
        // nick.
        int index=msg.indexOf("\n");
        nameView.setText(index < 0 ? "" : msg.substring(0,index));
        // For index -1 this is substring(0), the whole msg. Every srcNick token is replaced, but
        // only the first newline splits: msg "srcNick thanks srcNick" with nick "Ann" gives name
        // "Ann" and content " thanks Ann" followed by a newline.
        contentView.setText(msg.substring(index + 1));
    }

    /**
     * The level and liang badges are hidden first so a reused view never keeps the last sender's
     * badges. coverView is cleared here too, so codes without a frame show no frame.
     */
    private void setType(GiftIpObj giftIp) {
        levelView.setVisibility(View.GONE);
        coverView.setImageDrawable(null);
        liangView.setVisibility(GONE);
        if(giftIp==null){
            return;
        }
        // Codes 5 to 12 set both a badge and an avatar frame, and codes 13 to 19 set only a badge.
        // Any other code leaves both hidden and cleared. Codes 8 and 9 share the count frame, and
        // 10 to 12 share the viscount frame. For example, 9 shows badge_icon_count_1 with
        // avatarframe_count.
        switch (giftIp.getUserIdType()) {
            case 5:
                levelView.setImageResource(R.drawable.badge_icon_king);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_king);
                break;
            case 6:
                levelView.setImageResource(R.drawable.badge_icon_duke);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_duke);
                break;
            case 7:
                levelView.setImageResource(R.drawable.badge_icon_marquis);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_marquis);
                break;
            case 8:
                levelView.setImageResource(R.drawable.badge_icon_count_2);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_count);
                break;
            case 9:
                levelView.setImageResource(R.drawable.badge_icon_count_1);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_count);
                break;
            case 10:
                levelView.setImageResource(R.drawable.badge_icon_viscount_3);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_viscount);
                break;
            case 11:
                levelView.setImageResource(R.drawable.badge_icon_viscount_2);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_viscount);
                break;
            case 12:
                levelView.setImageResource(R.drawable.badge_icon_viscount_1);
                levelView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.avatarframe_viscount);
                break;
            case 13:
                levelView.setImageResource(R.drawable.badge_icon_baron_3);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 14:
                levelView.setImageResource(R.drawable.badge_icon_baron_2);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 15:
                levelView.setImageResource(R.drawable.badge_icon_baron_1);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 16:
                levelView.setImageResource(R.drawable.badge_icon_knight_4);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 17:
                levelView.setImageResource(R.drawable.badge_icon_knight_3);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 18:
                levelView.setImageResource(R.drawable.badge_icon_knight_2);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 19:
                levelView.setImageResource(R.drawable.badge_icon_knight_1);
                levelView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Checked independently of the switch, so the liang badge can appear even for a code that
        // shows no level badge.
        if(giftIp.isUserIdLiang()){
            liangView.setBackgroundResource(R.drawable.badge_icon_liang);
            liangView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns null for a null view or type 0. Types 1, 2 and 3 force an exact size of 26, 53 or 78
     * dp wide by 22 dp high; at a density of 2, type 2 gives a bitmap of about 106 by 44 px. Any
     * other type skips measuring and uses whatever measured size the view already has. If that
     * size is zero, Bitmap.createBitmap throws IllegalArgumentException.
     */
    public Bitmap captureView(View view, int type) {
        if (view == null) {
            return null;
        }
        if (type == 0) {
            return null;
        } else if (type == 1) {
            view.measure(MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(context, 26), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(context, 22), MeasureSpec.EXACTLY));
        } else if (type == 2) {
            view.measure(MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(context, 53), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(context, 22), MeasureSpec.EXACTLY));
        } else if (type == 3) {
            view.measure(MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(context, 78), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(context, 22), MeasureSpec.EXACTLY));
        }
        // Layout is what sets getWidth and getHeight from the measured size; on a view that was
        // never laid out they would stay 0.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // ARGB_8888 keeps transparency and uses four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

}
