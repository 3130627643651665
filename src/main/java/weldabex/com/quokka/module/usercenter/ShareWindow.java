/*
 * Shows a bottom popup with share targets and passes each choice to a listener. The constructor
 * calls initViews once. It inflates the layout, sets every target cell to one fifth of the screen
 * width, and tags each clickable cell with an integer id. It also applies optional dark colours
 * and hides cells based on ThirdUtil and app checks. show() dims the activity window before the
 * popup appears, and the dismiss listener restores full opacity. updateSharePoints compares stored
 * per-target dates with today to switch each target's marker dot on or off.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.share.util.ThirdUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DateUtils;

public class ShareWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used to inflate the layout, read resources and screen width, and change the activity
     * window's alpha in show and on dismiss.
     */
    final Activity activity;

    /**
     * Set in initViews, which the constructor calls, so updateSharePoints can be called at any
     * time after construction.
     */
    private View pointWechatFriend, pointWechatCircle, pointQq, pointZone, pointSina, pointFb, pointTw, pointLine;
    private View reportView;
    /**
     * Only initViews reads this flag, during construction, so colours are fixed for the life of
     * the window.
     */
    private boolean darkTheme=false;

    private static final String DIM_WHITE_COLOR="#99ffffff";

    /**
     * The report cell is still created and tagged in initViews; this only removes it from the
     * layout.
     */
    public void hideReportView(){
        reportView.setVisibility(View.GONE);
    }

    public ShareWindow(Activity activity,boolean darkTheme) {
        this.activity = activity;
        this.darkTheme=darkTheme;
        initViews();
    }

    /**
     * May stay null; clicks and dismissal both check it before calling, so without a listener a
     * target click does nothing.
     */
    OnShareInteractionListener listener;

    private void initViews() {

        // Integer division, so a screen 1080 px wide gives 216 px per cell, five cells to a row.
        int x = TLWindowUtil.getScreenWidth(this.activity) / 5;

        View view = LayoutInflater.from(activity).inflate(R.layout.share_window_layout,
                null, false);
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        TextView tvShareTip = (TextView) view.findViewById(R.id.tv_share_tip);

        // each tag is the share target id passed to the listener on click
        RelativeLayout wechat = (RelativeLayout) view.findViewById(R.id.share_to_wechat);
        ViewGroup.LayoutParams lp = wechat.getLayoutParams();
        lp.width = x;
        wechat.setLayoutParams(lp);
        wechat.setOnClickListener(this);
        wechat.setTag(4);

        RelativeLayout wechatFriend = (RelativeLayout) view.findViewById(R.id.share_to_wechat_friend);
         lp = wechatFriend.getLayoutParams();
        lp.width = x;
        wechatFriend.setLayoutParams(lp);
        wechatFriend.setOnClickListener(this);
        wechatFriend.setTag(3);

        View qzone =  view.findViewById(R.id.share_to_qzone);
         lp = qzone.getLayoutParams();
        lp.width = x;
        qzone.setLayoutParams(lp);
        qzone.setOnClickListener(this);
        qzone.setTag(1);


        View qqFriend =  view.findViewById(R.id.share_to_qq_friend);
         lp = qqFriend.getLayoutParams();
        lp.width = x;
        qqFriend.setLayoutParams(lp);
        qqFriend.setOnClickListener(this);
        qqFriend.setTag(2);


        View sina = view.findViewById(R.id.share_to_sina);
        lp = sina.getLayoutParams();
        lp.width = x;
        sina.setLayoutParams(lp);
        sina.setOnClickListener(this);
        sina.setTag(0);

        reportView=view.findViewById(R.id.share_to_report);
        // The params object is changed in place and then set again so the view lays out with the
        // new width.
        reportView.getLayoutParams().width=x;
        reportView.setLayoutParams(reportView.getLayoutParams());
        reportView.setOnClickListener(this);
        // The report cell goes through onShareTargetSelected like the share targets, so the
        // listener must treat id 9 as report.
        reportView.setTag(9);

        View fb =  view.findViewById(R.id.share_to_fb);
         lp = fb.getLayoutParams();
        lp.width = x;
        fb.setLayoutParams(lp);
        fb.setOnClickListener(this);
        fb.setTag(6);


        View tw =  view.findViewById(R.id.share_to_tw);
         lp = tw.getLayoutParams();
        lp.width = x;
        tw.setLayoutParams(lp);
        tw.setOnClickListener(this);
        tw.setTag(7);

        View lineShare = view.findViewById(R.id.share_to_line);
        lp = lineShare.getLayoutParams();
        lp.width = x;
        lineShare.setLayoutParams(lp);
        lineShare.setOnClickListener(this);
        lineShare.setTag(8);


        // Cancel has no tag; onClick recognises it by id before any tag cast.
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        TextView tvWechat= (TextView) view.findViewById(R.id.tv_wechat);
        TextView tvWechatCircle= (TextView) view.findViewById(R.id.tv_wechat_circle);
        TextView tvQq= (TextView) view.findViewById(R.id.tv_qq);
        TextView tvSina= (TextView) view.findViewById(R.id.tv_sina);

        TextView tvZone= (TextView) view.findViewById(R.id.tv_zone);
        TextView tvFb= (TextView) view.findViewById(R.id.tv_fb);
        TextView tvTw= (TextView) view.findViewById(R.id.tv_tw);
        TextView tvLine= (TextView) view.findViewById(R.id.tv_line);

        pointWechatFriend=view.findViewById(R.id.v_point_wechat_friend);
        pointWechatCircle=view.findViewById(R.id.v_point_wechat_circle);
        pointQq=view.findViewById(R.id.v_point_qq);
        pointSina=view.findViewById(R.id.v_point_sina);
        pointZone=view.findViewById(R.id.v_point_zone);
        pointFb=view.findViewById(R.id.v_point_fb);
        pointTw=view.findViewById(R.id.v_point_tw);
        pointLine=view.findViewById(R.id.v_point_line);

        View spearView= view.findViewById(R.id.v_line);


        // The dark theme only changes colours and the tip text; in the light case everything comes
        // from the layout.
        if(darkTheme){
            shareLayout.setBackgroundColor(Color.parseColor("#cc000000"));
            tvShareTip.setText(activity.getString(R.string.room_share_tip));
            tvShareTip.setTextColor(Color.parseColor("#ffcd00"));
            tvCancel.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvCancel.setBackgroundColor(activity.getResources().getColor(R.color.black_90));
            tvWechat.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvWechatCircle.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvQq.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvSina.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvZone.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvFb.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvTw.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            tvLine.setTextColor(Color.parseColor(DIM_WHITE_COLOR));
            spearView.setBackgroundColor(activity.getResources().getColor(R.color.black_90));
        }

        setContentView(view);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on some platform versions; a bitmap-less BitmapDrawable draws nothing.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // dismissListener is a field initializer, so it is already set when the constructor body
        // runs initViews.
        setOnDismissListener(dismissListener);


        // When dispatchInit() returns true, the Facebook and Twitter cells are hidden whatever
        // else is installed.
        if(QuokkaApp.initOnMainProcess().dispatchInit()){
            fb.setVisibility(View.GONE);
            tw.setVisibility(View.GONE);
        }
        // Each check hides cells whose ThirdUtil call returns false; hidden cells keep their
        // listeners but cannot be tapped.
        if(!ThirdUtil.isLineInstalled()){
            lineShare.setVisibility(View.GONE);
        }
        if(!ThirdUtil.isWechatInstalled()){
            wechat.setVisibility(View.GONE);
            wechatFriend.setVisibility(View.GONE);
        }
        if(!ThirdUtil.isWeiboInstalled()){
            sina.setVisibility(View.GONE);
        }
        if(!ThirdUtil.isQQInstalled()){
            qqFriend.setVisibility(View.GONE);
            qzone.setVisibility(View.GONE);
        }
    }


    /**
     * Today is formatted as yyyy/MM/dd and compared to each stored string. A missing key returns
     * "", which never matches a formatted date, so that target's dot shows. The friend dot uses
     * the room_wechat_share_time key and the circle dot uses room_circle_share_time. This method
     * only reads the keys.
     */
    public void  updateSharePoints(){
        String today=DateUtils.formatMillis("yyyy/MM/dd", DateUtils.getCurrentMillis(true));
        String shareQQTime= TLCommonVariables.getInstance().getString("room_qq_share_time","");
        String shareZoneTime= TLCommonVariables.getInstance().getString("room_zone_share_time","");
        String shareWechatTime= TLCommonVariables.getInstance().getString("room_wechat_share_time","");
        String shareCircleTime= TLCommonVariables.getInstance().getString("room_circle_share_time","");
        String shareSinaTime= TLCommonVariables.getInstance().getString("room_sina_share_time","");
        String shareFBTime= TLCommonVariables.getInstance().getString("room_fb_share_time","");
        String shareTWTime= TLCommonVariables.getInstance().getString("room_tw_share_time","");
        String shareLineTime= TLCommonVariables.getInstance().getString("room_line_share_time","");

        if(!today.equals(shareWechatTime)){
            pointWechatFriend.setVisibility(View.VISIBLE);
        }else{
            pointWechatFriend.setVisibility(View.GONE);
        }
        if(!today.equals(shareCircleTime)){
            pointWechatCircle.setVisibility(View.VISIBLE);
        }else{
            pointWechatCircle.setVisibility(View.GONE);
        }

        if(!today.equals(shareQQTime)){
            pointQq.setVisibility(View.VISIBLE);
        }else{
            pointQq.setVisibility(View.GONE);
        }
        if(!today.equals(shareSinaTime)){
            pointSina.setVisibility(View.VISIBLE);
        }else{
            pointSina.setVisibility(View.GONE);
        }
        if(!today.equals(shareZoneTime)){
            pointZone.setVisibility(View.VISIBLE);
        }else{
            pointZone.setVisibility(View.GONE);
        }

        if(!today.equals(shareFBTime)){
            pointFb.setVisibility(View.VISIBLE);
        }else{
            pointFb.setVisibility(View.GONE);
        }
        if(!today.equals(shareTWTime)){
            pointTw.setVisibility(View.VISIBLE);
        }else{
            pointTw.setVisibility(View.GONE);
        }

        if(!today.equals(shareLineTime)){
            pointLine.setVisibility(View.VISIBLE);
        }else{
            pointLine.setVisibility(View.GONE);
        }


    }


    /**
     * Any view other than cancel is treated as a target and its tag is unboxed as an Integer.
     * Choosing a target does not dismiss the popup, so closing it after a share is left to the
     * caller.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()!=R.id.tvCancel){
            if (listener != null) {
                listener.onShareTargetSelected((Integer) v.getTag());
            }
            return;
        }
        dismiss();
    }


    /**
     * The window is dimmed to alpha 0.7 before showing. It is undone by dismissListener, or by the
     * catch in showAtLocation if showing fails.
     */
    public void show() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        activity.getWindow().setAttributes(layoutParams);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Runs on every dismissal: cancel, an outside touch or back. It notifies the listener first
     * and then restores the window to full opacity.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onDismissed();
            }
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    };

    /**
     * If super.showAtLocation throws, the popup never opens and no dismiss callback runs. Alpha is
     * restored here so the activity is not left dimmed.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    public void setShareInteractionListener(OnShareInteractionListener t) {
        listener = t;
    }

    /**
     * targetId is one of the tags set in initViews: 0 to 4 and 6 to 8 for share targets, and 9 for
     * report.
     */
    public interface OnShareInteractionListener {
        public void onShareTargetSelected(int targetId);

        public void onDismissed();
    }

}
