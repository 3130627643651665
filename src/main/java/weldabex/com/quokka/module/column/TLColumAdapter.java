/*
 * Feeds a RecyclerView with one header row followed by one card per live entity. The header at
 * position 0 holds an image banner built from the special-info list and an HTML description. That
 * description is clipped to a fixed height and can be expanded or collapsed with an animated
 * height change. A live row at position p shows liveList entry p-1. Banner page taps go through
 * onItemClick to a web page or a live room, card taps go to the listener given to
 * setOnItemClickListener, and startBanner/stopBanner control auto-paging of the banner kept from
 * the last header bind.
 */
package weldabex.com.quokka.module.column;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.toplist.circleviewpager.NetworkImageHolderView;

public class TLColumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.bigkoo.convenientbanner.listener.OnItemClickListener {

    Context context;
    /**
     * Receives card taps and is called without a null check, so setOnItemClickListener must run
     * before any card can be tapped.
     */
    OnItemClickListener itemClickListener;
    private List<TLLiveEntity> liveList;                     //直播视频列表由视频实体组成
    /**
     * Banner entries in display order; a page index reported by the banner is used directly as an
     * index into this list.
     */
    private List<TLSpecialInfo> bannerList;
    /**
     * HTML text shown in the header description.
     */
    private String description;
    /**
     * Expand/collapse state is held by the adapter, not the holder, and is reset to collapsed
     * whenever the header is bound.
     */
    boolean collapsed = true;                                //判断banner简介框是否收起
    /**
     * Once the header has been bound this is always the opposite of collapsed; the click handler
     * reads only collapsed.
     */
    boolean expanded = true;                                 //判断banner简介框是否展开
    /**
     * Banner from the most recent header bind that had pages; it is null until then and is used by
     * startBanner and stopBanner.
     */
    private ConvenientBanner banner;
    /**
     * getItemViewType gives TYPE_HEAD only to position 0.
     */
    private static final int TYPE_HEAD = 1;                  //头部--boanner简介栏
    private static final int TYPE_LIVE = 2;                  //直播列表


    public TLColumAdapter(Context context, List<TLLiveEntity> liveList, String description, List<TLSpecialInfo> bannerList) {

        this.description = description;
        this.context = context;
        this.liveList = liveList;
        this.bannerList = bannerList;

    }

    /**
     * 自定义接口,用于回调直播条目的点击事件
     *
     */
    public interface OnItemClickListener {
        void onLiveClick(TLLiveEntity liveEntity,int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_HEAD gets a live card holder.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.colum_head_layout, parent, false);
            ViewHolderHead vh = new ViewHolderHead(view);
            return vh;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.colum_card, parent, false);
            ViewHolderLive vh = new ViewHolderLive(view);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Branches on position rather than holder type, which matches getItemViewType giving only
        // position 0 the header type.
        if (position == 0){
            final ViewHolderHead viewHolder = (ViewHolderHead) holder;


            //设置banner布局的宽高
            ViewGroup.LayoutParams layoutParams = viewHolder.bannerLayout.getLayoutParams();
            // The banner is screen width with a 3:1 ratio, so 1080 px wide gives 360 px tall; the
            // same width also sets the description clip height below.
            layoutParams.width = TLWindowUtil.getScreenWidth((Activity) context);
            final  int width = TLWindowUtil.getScreenWidth((Activity) context);
            layoutParams.height = width / 3;
            viewHolder.bannerLayout.setLayoutParams(layoutParams);


            // Each entry's title string is passed as page data to NetworkImageHolderView, one page
            // per entry, so page indexes line up with bannerList.
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                imageList.add(bannerList.get(i).title);
            }

            // With no entries the whole banner block is hidden, and the banner field keeps
            // whatever it held before.
            if (imageList.size() == 0){
                viewHolder.bannerLayout.setVisibility(View.GONE);
            }else {
                viewHolder.banner.setPages(new CBViewHolderCreator() {

                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imageList)
                        .setOnItemClickListener(this);
                // Auto-paging runs every 2000 ms only with two or more pages; a single page is
                // also kept from looping.
                if (bannerList.size() > 1) {
                    viewHolder.banner.startTurning(2000);
                } else {
                    viewHolder.banner.setCanLoop(false);
                }

                banner = viewHolder.banner;
            }


            // Every rebind resets to the collapsed state: the label shows the "down" string, both
            // flags are reset, and clearing the icon's animation drops its kept rotation.
            viewHolder.contentText.setText(Html.fromHtml(description));
            viewHolder.expandText.setText(context.getResources().getString(R.string.colum_down));
            collapsed = true;
            expanded = false;
            viewHolder.expandIcon.clearAnimation();
            // The text's height is known only after layout, so the check runs in a global layout
            // listener that removes itself on its first call. With width 1080 the limit is
            // 1080*15/64 = 253 px: shorter text hides the expand row, while taller text is clipped
            // to 253 px and the row is shown.
            viewHolder.contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHolder.contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if(viewHolder.contentText.getMeasuredHeight() < width * 15 / 64){
                        viewHolder.expandLayout.setVisibility(View.GONE);
                    }else {
                        viewHolder.contentText.setHeight(width * 15 / 64);
                        viewHolder.expandLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            viewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.contentText.clearAnimation();
                    // Starts from the current on-screen height, so a tap during a running
                    // animation continues from wherever the height stopped.
                    final int height = viewHolder.contentText.getHeight();
                    final int delta;
                    if (collapsed){
                        collapsed = false;
                        expanded = true;
                        // Expanding targets the full text height, taken as line height times line
                        // count; 10 lines of 40 px from 253 px gives delta 400 - 253 = 147.
                        delta = viewHolder.contentText.getLineHeight() * viewHolder.contentText.getLineCount() - height;
                        // Turns the icon 180 degrees around its centre over 350 ms; setFillAfter
                        // keeps it turned after the animation ends.
                        RotateAnimation anim = new RotateAnimation(0.0f, 180.0f , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(350);
                        anim.setFillAfter(true);
                        viewHolder.expandIcon.startAnimation(anim);
                        viewHolder.expandText.setText(context.getResources().getString(R.string.colum_up));
                    }else {
                        collapsed = true;
                        expanded = false;
                        // Collapsing targets the same width*15/64 limit used at bind time, so
                        // delta here is zero or negative.
                        delta = width * 15 / 64 - height;
                        RotateAnimation anim = new RotateAnimation(180.0f, 0.0f , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(350);
                        anim.setFillAfter(true);
                        viewHolder.expandIcon.startAnimation(anim);
                        viewHolder.expandText.setText(context.getResources().getString(R.string.colum_down));
                    }

                    // Sets the text height on each frame to height + delta * interpolatedTime,
                    // reaching the target at time 1 over the same 350 ms as the icon; with 253 and
                    // 147, the height is 326 px halfway.
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            viewHolder.contentText.setHeight((int) (height + delta * interpolatedTime));
                        }
                    };
                    animation.setDuration(350);
                    viewHolder.contentText.startAnimation(animation);
                }
            });


        }else {

            // With an empty list only the header exists, because getItemCount then returns 1.
            if (liveList.size() > 0){                                             //若视频列表还存在实体

                if (position > 0){

                    ViewHolderLive viewHolder = (ViewHolderLive) holder;
                    // Visibility is set again on each bind because RecyclerView reuses holders.
                    viewHolder.liveLayout.setVisibility(View.VISIBLE);
                    viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                    viewHolder.userInfoRow.setVisibility(View.VISIBLE);
                TLLiveEntity entity;                                          //播放状态(0:正在直播 1:回放)
                // Both branches read position - 1 because the header takes position 0 whether or
                // not it has banner pages.
                if (bannerList.size() > 0){
                    entity = liveList.get(position - 1);
                }else {
                    entity = liveList.get(position - 1);
                }
                // The cover area is a square whose side is the screen width.
                int width = TLWindowUtil.getScreenWidth((Activity) context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                viewHolder.liveLayout.setLayoutParams(params);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.userInfoRow.getLayoutParams();
                // Only the first card, directly under the header, gets a 10 dp top margin; the
                // others are set to 0, so a reused holder drops an earlier margin.
                if (position == 1){
                    lp.topMargin = PixelsUtils.dpToPx(context, 10);
                }else {
                    lp.topMargin = PixelsUtils.dpToPx(context, 0);
                }
                viewHolder.userInfoRow.setLayoutParams(lp);

                    // Status 0 shows the live label with the current audience. Status 1 shows the
                    // playback label with replay count plus total audience, so 30 + 120 shows 150.
                    // Any other status leaves both texts as they were.
                    if (entity.liveStatus == 0) {
                        viewHolder.playStateText.setText(context.getString(R.string.living));
                            viewHolder.audienceText.setText(String.format(context.getString(R.string.chat_audiences), String.valueOf(entity.liveAudienceCountNow)));
                        } else if (entity.liveStatus == 1){
                            viewHolder.playStateText.setText(context.getString(R.string.playback));
                            viewHolder.audienceText.setText(String.format(context.getString(R.string.chat_audiences), String.valueOf(entity.liveReplayNum+entity.liveAudienceCountTotal)));
                        }

                TLImageShowUtil.loadImageCached(entity.liveThumbnail, viewHolder.liveImage);
                TLImageShowUtil.loadAvatar(entity.getLiveUser().getAvatarUrl(), viewHolder.headImage, entity.getLiveUser().numUin());
                viewHolder.nameText.setText(entity.getLiveUser().toDisplayName());
                // The location text is hidden when the address is null or empty.
                if (TextUtils.isEmpty( entity.liveAdress)){
                    viewHolder.locationText.setVisibility(View.GONE);
                }else {
                    viewHolder.locationText.setVisibility(View.VISIBLE);
                    viewHolder.locationText.setText(entity.liveAdress);
                }
                viewHolder.descriptionText.setText(TLStringUtils.maskArabic(entity.getRoomTitle()));

                // The listener captures the entity and position from this bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                                itemClickListener.onLiveClick(entity,position);

                    }
                });
                    }
                }
          }

    }

    @Override
    public int getItemCount() {

        // The extra row is the header, which is present even when the list is empty.
        return liveList.size() + 1;//通过返回要加载的条目数

    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEAD;
        }
        return TYPE_LIVE;
    }

    @Override
    public void onItemClick(int position) {
        // Type 0 opens the web activity with the entry's content as the "weburl" extra, type 1
        // opens the entry's live room, and any other type does nothing.
        if(bannerList.get(position).type == 0){     //网页跳转
            Intent intent = new Intent(context, TLWebViewActivity.class);
            intent.putExtra("weburl", bannerList.get(position).content);
            context.startActivity(intent);
        } else if(bannerList.get(position).type == 1){   //直播跳转
            TLOpenVideoUtil.openLiveRoom(context, bannerList.get(position).liveEntity);
        }
    }

    /**
     * 回调接口初始化
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;

    }

    //开始自动翻页
    public void startBanner() {
        //开始自动翻页
        if (null != banner && bannerList.size() > 1){
            // Uses the same 2000 ms interval and more-than-one-page rule as at bind time, and does
            // nothing before a header with pages has been bound.
            banner.startTurning(2000);
        }
    }

    //停止自动翻页
    public void stopBanner() {

        if(null != banner && bannerList.size() > 1){
            // Guarded the same way as startBanner.
            banner.stopTurning();
        }
    }

    /**
     * Holds the header views, looked up once when the holder is created.
     */
    class ViewHolderHead extends RecyclerView.ViewHolder {
        ConvenientBanner banner;
        RelativeLayout expandLayout;
        TextView contentText;
        ImageView expandIcon;
        TextView expandText;
        LinearLayout bannerLayout;



        public ViewHolderHead(View itemView) {
            super(itemView);
            banner = (ConvenientBanner)itemView.findViewById(R.id.convenientBanner);
            expandLayout = (RelativeLayout)itemView.findViewById(R.id.rl_up);
            contentText = (TextView)itemView.findViewById(R.id.tv_content);
            expandIcon = (ImageView)itemView.findViewById(R.id.iv_expand);
            expandText = (TextView) itemView.findViewById(R.id.tv_up);
            bannerLayout = (LinearLayout) itemView.findViewById(R.id.ll_banner);
        }
    }

    /**
     * Holds the card views, looked up once; userInfoLayout and userInfoRow are separate views, and
     * both are made visible on each bind.
     */
    class ViewHolderLive extends RecyclerView.ViewHolder {

        FrameLayout liveLayout;
        LinearLayout userInfoLayout;
        TextView playStateText;
        ImageView liveImage;
        SelectableRoundedImageView headImage;
        TextView nameText;
        TextView audienceText;
        TextView locationText;
        TextView descriptionText;
        RelativeLayout userInfoRow;


        public ViewHolderLive(View itemView) {
            super(itemView);
            liveLayout = (FrameLayout)itemView.findViewById(R.id.fl_live);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_info);
            playStateText = (TextView) itemView.findViewById(R.id.tv_play_state);
            liveImage = (ImageView) itemView.findViewById(R.id.iv_live_img);
            headImage = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            audienceText = (TextView) itemView.findViewById(R.id.tv_audience_count);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_description);
            userInfoRow = (RelativeLayout) itemView.findViewById(R.id.rl_user_info);
        }
    }

}
