/*
 * Shows a user's profile for editing (avatar, nickname, age, region, sex, emotional status, job
 * and linked Weibo and Taobao accounts) and sends each row tap to the screen or request that
 * changes it. The user object comes from the fragment argument, or from TLUserManager when the
 * argument is absent. initData must run before initViews, because showUserInfo reads that object
 * when the views are first filled. requestUserInfo fetches the profile, and responseHandler
 * redraws through showUserInfo on success. Replies to updates show a toast and start another
 * fetch. Weibo binding first authorises through ShareSDK in TLDataListener; bindWeibo then posts
 * the account, and bindAction records which toast to show.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.share.TLPlatformActionListener;
import com.weldabex.share.util.ThirdUtil;
import com.weldabex.web.TLWebViewActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenThirdAppUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.usercenter.choosecity.location.TLCountryActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLMyQRCodeActivity;

public class TLEditInfoFragment  extends TLParentFragment implements View.OnClickListener{




    private   View rootView;  // 布局视图
    private RelativeLayout rlHead;    // 头像的布局
    private RelativeLayout rlNick;    // 昵称的布局
    private RelativeLayout rlQrCode;    // 二维码的布局
    private RelativeLayout rlAge;    // 年龄的布局


    private RelativeLayout rlJob;    // 工作的布局
    private RelativeLayout rlSign;    // 个签的布局
    private RelativeLayout rlSex;
    // 性别的布局

    private RelativeLayout rlCity;    // 地区的布局
    private RelativeLayout rlEmotion;
    // 情感的布局
    private ImageView ivBack;        // 返回的按钮


    private TextView tvSex;        // 性别
    private TextView tvName;   // 昵称

    private TextView tvUin;       // 用户号
    private ImageView ivSex;         // 性别的icon
    private TextView tvSign;
    private TextView tvAge;        // 年龄
    private TextView tvCity;        // 地区
    private ImageView ivSexArrow;           // 性别的右箭头

    private TextView tvEmotion;         // 情感
    private TextView tvJob;         // 工作



    private RelativeLayout rlSina;
    // 新浪
    private RelativeLayout rlTaobao;
    // 淘宝


    private FrameLayout flBindWeibo;
    // 绑定按钮
    private FrameLayout flBindTaobao;
    // 绑定按钮


    private TextView tvSina;      // 新浪号
    private TextView tvTaobao;       // 淘宝号
    private TextView tvBindTaobao;
    // 绑定按钮
    private TextView tvBindWeibo;
    // 绑定按钮

    private SelectableRoundedImageView ivHead;
    // 头像





    private int age = -1;         // 年龄
    /**
     * Cached from userInfo.sex by showUserInfo so the sex editor can open with the current value.
     */
    private int sex = 0;        // 性别
    /**
     * Holds 1 only until showUserInfo copies userInfo.emotion; this value is passed to the emotion
     * editor.
     */
    private int emotion = 1;        // 情感 默认单身

    Activity activity;

    /**
     * Starts as the argument or stored user, and is replaced by TLUserManager's object after each
     * successful profile fetch.
     */
    TLUserInfo userInfo;


    int bindAction = 0;  // 0:无意义  1:解绑  2:绑定

    private TLQuokkaHttpRequestManager requestManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_info, container, false);
        return rootView;

    }

    /**
     * Stores the user under "detail" as a Serializable; initData reads the same key back, and a
     * null detail makes it fall back to TLUserManager.
     */
    public static TLEditInfoFragment newInstance(TLUserInfo detail){
        Bundle bundle = new Bundle();
        TLEditInfoFragment fragment = new TLEditInfoFragment();
        bundle.putSerializable("detail", detail);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews ends by calling showUserInfo(userInfo), so userInfo must
        // already be set here.
        initData(savedInstanceState);
        initViews(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, so changes made in the editor activities
        // launched from onClick appear when the user comes back.
        requestUserInfo();
    }

    private void initViews(Bundle savedInstanceState) {
        ivBack = (ImageView)rootView.findViewById(R.id.iv_left);
        TextView tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
        // 标题
        //设置编辑资料固定的标题
        tvTitle.setText(getString(R.string.edit_info));
        // 返回按钮
        ivBack.setOnClickListener(this);

        // 用户昵称的被单击
        rlNick = (RelativeLayout)rootView.findViewById(R.id.rl_user_nick);
        rlNick.setOnClickListener(this);

        // 二维码的被单击
        rlQrCode = (RelativeLayout)rootView.findViewById(R.id.rl_user_qr_code);
        rlQrCode.setOnClickListener(this);

        // 年龄的被单击
        rlAge = (RelativeLayout)rootView.findViewById(R.id.rl_user_age);
        rlAge.setOnClickListener(this);

        // 情绪的被单击
        rlEmotion = (RelativeLayout)rootView.findViewById(R.id.rl_user_emotional);
        rlEmotion.setOnClickListener(this);

        // 地区的被单击
        rlCity = (RelativeLayout)rootView.findViewById(R.id.rl_user_city);
        rlCity.setOnClickListener(this);

        // 性别的被单击
        rlSex = (RelativeLayout)rootView.findViewById(R.id.rl_user_sex);
        rlSex.setOnClickListener(this);

        // 个签的被单击
        rlSign = (RelativeLayout)rootView.findViewById(R.id.rl_user_sign);
        rlSign.setOnClickListener(this);

        // 工作的被单击
        rlJob = (RelativeLayout)rootView.findViewById(R.id.rl_user_job);
        rlJob.setOnClickListener(this);






        // 情感、年龄等详情控件
        tvEmotion = (TextView)rootView.findViewById(R.id.tv_detail_emotion);
        tvAge = (TextView)rootView.findViewById(R.id.tv_detail_age);
        tvCity = (TextView)rootView.findViewById(R.id.tv_detail_city);
        tvJob = (TextView)rootView.findViewById(R.id.tv_detail_occupation);
        tvName = (TextView)rootView.findViewById(R.id.tv_detail_name);
        tvUin = (TextView)rootView.findViewById(R.id.tv_detail_uin);
        // 头像的设置
        ivHead = rootView.findViewById(R.id.sriv_detail_head);

        // 新浪的绑定
        rlSina = (RelativeLayout)rootView.findViewById(R.id.rl_user_sina);
        rlSina.setOnClickListener(this);
        // 淘宝的绑定
        rlTaobao = (RelativeLayout)rootView.findViewById(R.id.rl_user_taobao);
        rlTaobao.setOnClickListener(this);



        // 绑定的按钮
        flBindWeibo = (FrameLayout)rootView.findViewById(R.id.fl_bind_weibo);
        flBindWeibo.setOnClickListener(this);
        // 绑定的按钮
        flBindTaobao = (FrameLayout)rootView.findViewById(R.id.fl_bind_taobao);
        flBindTaobao.setOnClickListener(this);




        rlHead = (RelativeLayout)rootView.findViewById(R.id.rl_user_head);
        rlHead.setOnClickListener(this);

        // 性别
        ivSex = (ImageView)rootView.findViewById(R.id.iv_detail_sex);
        tvSex = (TextView)rootView.findViewById(R.id.tv_detail_sex);
        ivSexArrow = (ImageView)rootView.findViewById(R.id.iv_user_sex_arrow);
        // 新浪
        tvSina = (TextView)rootView.findViewById(R.id.tv_user_sina);
        tvTaobao = (TextView)rootView.findViewById(R.id.tv_user_taobao);
        tvBindTaobao = (TextView)rootView.findViewById(R.id.tv_bind_taobao);
        tvBindTaobao.setOnClickListener(this);

        tvBindWeibo = (TextView)rootView.findViewById(R.id.tv_bind_weibo);
        tvBindWeibo.setOnClickListener(this);



        View vBindTaobao = rootView.findViewById(R.id.v_bind_taobao);

        // 是否是社区版
        if(TLGlobalDefineProxy.isCommunityEdition()){
            vBindTaobao.setVisibility(View.VISIBLE);
            rlTaobao.setVisibility(View.VISIBLE);
            rlQrCode.setVisibility(View.GONE);
        }else{
            vBindTaobao.setVisibility(View.GONE);
            rlTaobao.setVisibility(View.GONE);
            rlQrCode.setVisibility(View.VISIBLE);
        }

        // Fills the views right away from the local user object, before any network reply arrives.
        showUserInfo(userInfo);
    }

    /**
     * Resets the three sex views to hidden first, because the branches below only turn some of
     * them back on; running this again must not leave a stale icon showing.
     */
    private void showUserInfo(TLUserInfo userInfo) {

        //  隐藏性别的箭头、图标和文字
        ivSexArrow.setVisibility(View.GONE);
        ivSex.setVisibility(View.GONE);
        tvSex.setVisibility(View.GONE);

        // 靓号时显示展示号，否则显示用户标识
        if(userInfo.isUserIdLiang()){
            tvUin.setText(userInfo.getShow_uin());
        }
        else{
            tvUin.setText(userInfo.identifier);
        }

        String birthday = userInfo.birthdate; // 出生年月日

        // 出生年月日的判断
        if(!TextUtils.isEmpty(birthday)){
            try{
                // The birthdate is expected as yyyy-MM-dd, for example "1990-05-20";
                // DateUtils.getAge turns the parsed Date into whole years.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date dateBirth = sdf.parse(birthday);
                age = DateUtils.getAge(dateBirth);
            }catch (Exception e){
                e.printStackTrace();
            }
            tvAge.setText(String.valueOf(age)+getString(R.string.years));
        }else{
            tvAge.setText(getString(R.string.no_edit));
        }

        // 地区
        String country = userInfo.country;  // 国家
        String province = userInfo.getProvince(); // 省/州
        String city = userInfo.getCity(); // 市

        // Parts are joined with two spaces, for example "China  Guangdong  Shenzhen". A missing
        // country leaves leading spaces, as in "  Ontario".
        String loc = "";
        if(!TextUtils.isEmpty(country)){
            loc += country;
        }
        if(!TextUtils.isEmpty(province)){
            loc += "  "+province;
        }
        if(!TextUtils.isEmpty(city)){
            loc += "  "+city;
        }

        // Spaces are stripped only for this test, so a location made only of blanks counts as
        // unset.
        if(!TextUtils.isEmpty(loc.replace(" ",""))){
            tvCity.setText(loc);
        }else{
            tvCity.setText(getString(R.string.no_edit));
        }

        // 性别
        int allowSet = userInfo.setGenderNum; // 允许性别修改的机会
        // Outside the community edition the remaining change count is forced to zero, so the sex
        // row always stays editable there.
        if(!TLGlobalDefineProxy.isCommunityEdition()){
            allowSet = 0;
        }
        // Locked only when changes remain and a sex is already set. Example: setGenderNum 1 and
        // sex 2 gives a non-clickable row with no arrow; sex 0 keeps it clickable.
        if(allowSet > 0 && userInfo.sex != 0){
            ivSexArrow.setVisibility(View.GONE);
            rlSex.setClickable(false); // 不可设置
        }else{
            rlSex.setClickable(true); // 可设置，提供修改
            ivSexArrow.setVisibility(View.VISIBLE);
        }

        // 性别的设置
        sex = userInfo.sex;
        // 1 shows the male icon, 2 the female icon; any other value shows the "unselected" text.
        if(sex == 1){
            ivSex.setVisibility(View.VISIBLE);
            tvSex.setVisibility(View.GONE);
            ivSex.setImageResource(R.drawable.sex_icon_male);
        }else if(sex == 2){
            ivSex.setVisibility(View.VISIBLE);
            tvSex.setVisibility(View.GONE);
            ivSex.setImageResource(R.drawable.sex_icon_female);
        }else{
            ivSex.setVisibility(View.GONE);
            tvSex.setVisibility(View.VISIBLE);
            tvSex.setText(getString(R.string.unselected));
        }

        emotion = userInfo.emotion;



        // 情感
        switch (emotion){
            case 0:
                tvEmotion.setText(getResources().getString(R.string.secret));
                break;
            case 1:
                tvEmotion.setText(getResources().getString(R.string.single));
                break;
            case 2:
                tvEmotion.setText(getResources().getString(R.string.loving));
                break;
            case 3:
                tvEmotion.setText(getResources().getString(R.string.married));
                break;
            default:
                tvEmotion.setText(getString(R.string.no_edit));
                break;
        }
        // 工作的设置
        if(!TextUtils.isEmpty(userInfo.profession))
            tvJob.setText(TLStringUtils.maskArabic(userInfo.profession));
        else {
            tvJob.setText(getString(R.string.no_edit));
        }
        // 用户昵称的设置
        if(!TextUtils.isEmpty(userInfo.name)) {
            tvName.setText(TLStringUtils.maskArabic(userInfo.name));
        }
        else {
            tvName.setText(getString(R.string.no_edit));
        }
        // 淘宝
        if(!TextUtils.isEmpty(userInfo.bind_taobao_url)){
            tvTaobao.setText(getResources().getString(R.string.taobao_link));
            tvBindTaobao.setTextColor(getResources().getColor(R.color.edit_color));
            tvBindTaobao.setBackgroundResource(R.drawable.unbind_taobao);
            tvBindTaobao.setText(getResources().getString(R.string.edit));
        }else{
            tvTaobao.setText(getResources().getString(R.string.taobao_link));
            tvBindTaobao.setTextColor(getResources().getColor(R.color.white));
            tvBindTaobao.setBackgroundResource(R.drawable.bind_taobao);
            tvBindTaobao.setText(getResources().getString(R.string.add));
        }

        // 新浪
        if(!TextUtils.isEmpty(userInfo.bind_weibo)){
            tvSina.setText(userInfo.bind_weibo);
            tvBindWeibo.setText(getString(R.string.sina_bind_cancel));
            tvBindWeibo.setTextColor(getResources().getColor(R.color.edit_color));
            tvBindWeibo.setBackgroundResource(R.drawable.unbind_taobao);
            rlSina.setClickable(true);
        }else{
            tvSina.setText(getResources().getString(R.string.sina_link));
            tvBindWeibo.setText(getString(R.string.sina_bind));
            tvBindWeibo.setTextColor(getResources().getColor(R.color.white));
            tvBindWeibo.setBackgroundResource(R.drawable.bind_taobao);
            // The Weibo row opens the profile page only while an account is bound.
            rlSina.setClickable(false);
        }

        // 头像的图像展示
        TLImageShowUtil.loadAvatar(userInfo.getAvatarUrl(), ivHead, userInfo.numUin());
    }

    private void initData(Bundle savedInstanceState) {

        // The host activity is kept for toasts, finish() and starting the editor screens.
        activity = getActivity();
        userInfo = (TLUserInfo) getArguments().getSerializable("detail");
        if(userInfo == null){
            userInfo = TLUserManager.getUserInfo();
        }
        // 网络管理器
        requestManager = new TLQuokkaHttpRequestManager();
        requestUserInfo();

    }

    /**
     * Queries by the current userInfo.identifier; the reply is tagged with the personInfo path and
     * handled by responseHandler.
     */
    final void requestUserInfo(){

        requestManager.requestPersonInfo(userInfo.identifier,responseHandler);

    }

    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler(){
        @Override
        public void handleResult(@NonNull String tag, int errCode, JSONObject response) {
            // Replies can arrive after the fragment is detached; getResources and getString would
            // throw then, so those replies are dropped.
            if(!isAdded()){
                return;
            }
            // The two endpoints share one handler and are told apart by the request path carried
            // in the tag.
            if("/mapi/user/personInfo.html".equals(tag)){

                // 获取用户信息
                if(errCode == 0){
                    // On success the shared user object from TLUserManager becomes the displayed
                    // one, the response is passed to its getJsonInfo, and the screen is redrawn.
                    userInfo = TLUserManager.getUserInfo();
                    userInfo.getJsonInfo(response);
                    showUserInfo(userInfo);
                }
            }
            else if("/mapi/user/updateInfo.html".equals(tag)){

                // 编辑用户信息
                if(errCode == 0){
                    // bindAction picks the toast (1 unbind, 2 bind, otherwise a plain update) and
                    // goes back to 0 after a bind or unbind toast.
                    if(bindAction == 1)
                    {T.showMessage(activity,getResources().getString(R.string.unbind_success));
                        bindAction = 0;}
                    else if(bindAction == 2)
                    {T.showMessage(activity,getResources().getString(R.string.bind_success));
                        bindAction = 0;}
                    else
                        T.showMessage(activity,getResources().getString(R.string.update_successful));

                    // Refetches so the screen shows what the server now stores.
                    requestUserInfo();
                }
                else{
                    // A failure reply should carry retData.msg; if that is missing or response is
                    // null, the exception is caught and a generic failure toast shows instead.
                    try{
                        String msg = response.getJSONObject("retData").getString("msg");
                        T.showMessage(activity, msg);
                    }catch (Exception e){
                        e.printStackTrace();
                        T.showMessage(activity,getResources().getString(R.string.update_unsuccessful));
                    }
                }
            }
        }


    };

    @Override
    public void onClick(View v) {
        // Only the Weibo row uses this intent; the other cases start their screens through static
        // helpers.
        Intent in = new Intent();
        switch (v.getId()){

            case R.id.iv_left:
                activity.finish();
                break;

            // 用户的昵称设置
            case R.id.rl_user_nick:
                TLSetBasicInfoActivity.start(activity,0,userInfo);
                break;
            // 二维码
            case R.id.rl_user_qr_code:
                TLMyQRCodeActivity.start(activity);
                break;
            // 年龄的设置
            case R.id.rl_user_age:
                TLSetSecretInfoActivity.start(activity,3,-1,userInfo);
                break;
            // 地区的设置
            case R.id.rl_user_city:
                TLCountryActivity.start(activity);
                break;
            // 职业的设置
            case R.id.rl_user_job:
                TLSetBasicInfoActivity.start(activity,6,userInfo);
                break;
            // 用户的个签
            case R.id.rl_user_sign:
                TLSetBasicInfoActivity.start(activity,2,userInfo);
                break;
            // 用户的性别 （男 女）
            case R.id.rl_user_sex:
                TLSetSecretInfoActivity.start(activity,1,sex,userInfo);
                break;
            // 用户的情感设置
            case R.id.rl_user_emotional:
                TLSetSecretInfoActivity.start(activity,4,emotion,userInfo);
                break;

            case R.id.rl_user_head:
                TLUserHeadActivity.start(activity,userInfo);
                break;

            case R.id.rl_user_sina:
                in.setClass(activity, TLWebViewActivity.class);
                String url = userInfo.bind_weibo_url;
                // A bare value gets the domain added, for example "abc" becomes "weibo.com/abc"; a
                // value that already holds "weibo.com/" is used unchanged.
                if(!url.contains("weibo.com/")){
                    url = "weibo.com/"+url;
                }
                in.putExtra("weburl", url);
                startActivity(in);
                break;
            case R.id.rl_user_taobao:
                // 打开已绑定的淘宝链接
                if(!TextUtils.isEmpty(userInfo.bind_taobao_url)){
                    TLOpenThirdAppUtils.openUrl(activity, userInfo.bind_taobao_url);
                }
                break;
            case R.id.fl_bind_taobao:
            case R.id.tv_bind_taobao:
                startActivity(TLShopActivity.newIntent(activity,userInfo));
                break;
            case R.id.fl_bind_weibo:
            case R.id.tv_bind_weibo:
                // The button text tells the state: the bind label means no account is bound, so
                // authorise; anything else means bound, so unbind by posting "-1" for both fields.
                if(tvBindWeibo.getText().equals(getResources().getString(R.string.sina_bind)))
                { bindSinaWeibo();}
                else {
                    bindAction = 1;
                    requestManager.bindWeibo("-1","-1",responseHandler);
                }

                break;
        }
    }

    @Override
    public void onDestroyView() {
        // 销毁时，取消所有的网络请求
        requestManager.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 新浪的绑定
    private void bindSinaWeibo(){
        // Logs an analytics event for the Weibo authorisation attempt before the authorisation
        // starts.
        MobAgentTools.getInstance().sendEventWithParam(activity, "OtherPlatformAuthEvent", "OtherPlatformAuthType",
                "新浪微博授权登录");
        //开始授权
        ThirdUtil.authorizeWeibo(new TLDataListener());

    }

    /**
     * requestManager.bindWeibo takes the nick first and the uin second, the reverse of this method's
     * parameters.
     */
    private void bindWeibo(String uin, String nick){
        bindAction = 2;
        // Sets bindAction to 2 before sending, so the update reply shows the bind-success toast.
        requestManager.bindWeibo(nick,uin,responseHandler);
    }

    private class TLDataListener implements TLPlatformActionListener {
        @Override
        public void onComplete(@NonNull Platform platform, int i, HashMap<String, Object> hashMap) {
            Object object;
            String uin;
            String nick;
            // Only Sina Weibo completions are handled; the user id and name are read from the
            // platform's local PlatformDb after authorisation.
            if(TextUtils.equals(SinaWeibo.NAME, platform.getName())){
                object = platform.getDb();
                uin = ((PlatformDb)object).getUserId();
                nick = ((PlatformDb)object).getUserName();
                bindWeibo(uin, nick);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    }
}
