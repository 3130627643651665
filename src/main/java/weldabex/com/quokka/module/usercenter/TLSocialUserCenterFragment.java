/*
 * Shows the signed-in user's avatar, name and id, and routes a tap on each row to its screen. The
 * fragment registers itself on the default EventBus in onActivityCreated and then finds and fills
 * its views. TLUpdateUserDetailEvent and TLUserAvatarEvent refresh the name and avatar by
 * re-reading TLUserManager rather than the event contents, and onDestroy unregisters. The wallet
 * row is hidden outside the store channel, and the shop row is always hidden.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.web.TLWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.setting.TLSettingActivity;
import weldabex.com.quokka.module.usercenter.myjoke.TLMyJokeActivity;

/**
 * 个人中心主界面
 */
public class TLSocialUserCenterFragment extends TLParentFragment implements View.OnClickListener {

    private View rootView;
    private SelectableRoundedImageView headImage;
    private TextView nameText;
    private TextView idText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_social_usercenter, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered guard keeps a repeated onActivityCreated, such as after the view is
        // recreated, from registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first, because updateUserInfo writes into the views it looks up.
        initViews();
        updateUserInfo();
    }

    private void initViews() {
        // 圆形头像
        headImage = (SelectableRoundedImageView) ResourcesUtil.findView(rootView, R.id.mine_head_iv);
        nameText = (TextView) ResourcesUtil.findView(rootView, R.id.mine_name_tv);
        idText = (TextView) ResourcesUtil.findView(rootView, R.id.mine_id_tv);

        // 我的钱包
        View wallet = ResourcesUtil.findView(rootView, R.id.ll_my_wallet);
        wallet.setOnClickListener(this);

        // 编辑个人信息
        View headlay = ResourcesUtil.findView(rootView, R.id.usercenter_head_lay);
        headlay.setOnClickListener(this);

        // 设置
        View setting = ResourcesUtil.findView(rootView, R.id.mine_setting_lay);
        setting.setOnClickListener(this);

        View cirleLay = ResourcesUtil.findView(rootView, R.id.mine_cirlce_lay);
        cirleLay.setOnClickListener(this);

        // 商城
        View shopLay = ResourcesUtil.findView(rootView, R.id.mine_shop_lay);
        shopLay.setOnClickListener(this);

        // 笑话
        View jokeLay = ResourcesUtil.findView(rootView, R.id.mine_joke_lay);
        jokeLay.setOnClickListener(this);

        // 渠道不符时隐藏钱包页面
        LinearLayout myWallet = (LinearLayout) rootView.findViewById(R.id.ll_my_wallet);
        LinearLayout myShop = (LinearLayout) rootView.findViewById(R.id.mine_shop_lay);
        if (!StoreHelper.isStoreChannel()){
            myWallet.setVisibility(View.GONE);
        }
        // 目前隐藏此项
        myShop.setVisibility(View.GONE);
    }

    /**
     * Reads the current user from TLUserManager on each call. The name comes from toDisplayName
     * here, while the TLUpdateUserDetailEvent handler uses the raw name field.
     */
    private void updateUserInfo() {
        TLImageShowUtil.loadAvatar(TLUserManager.getUserInfo().getAvatarUrl(), headImage, TLUserManager.getUserInfo().numUin());
        nameText.setText(TLUserManager.getUserInfo().toDisplayName());
        idText.setText(getString(R.string.social_mine_id, String.valueOf(TLUserManager.getUserInfo().identifier)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_my_wallet:
                TLAccountActivity.start(this.getContext());
                break;
            case R.id.usercenter_head_lay:
                TLEditInfoActivity.start(getActivity(), TLUserManager.getUserInfo());
                break;
            case R.id.mine_setting_lay:
                TLSettingActivity.start(getActivity());
                break;
            case R.id.mine_cirlce_lay:
                TLDetailInfoActivity.start(getActivity(), TLUserManager.getUserInfo().numUin());
                break;
            case R.id.mine_shop_lay:
                // The market page URL is the urlTarget base from TLUrlManager plus a fixed
                // hash-route path, opened in TLWebViewActivity.
                String url = TLUrlManager.getUrlEntity().urlTarget + "/html/market/#/";
                Intent intent = TLWebViewActivity.createIntent(getActivity(), url);
                startActivity(intent);
                break;
            case R.id.mine_joke_lay:
                startActivity(new Intent(getActivity(), TLMyJokeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Neither handler reads its event. Both re-read TLUserManager, so the manager must already
     * hold the new name or avatar when the event is posted.
     */
    @Subscribe
    public void onEvent(TLUpdateUserDetailEvent event) {
        nameText.setText(TLUserManager.getUserInfo().name);
    }

    @Subscribe
    public void onEvent(TLUserAvatarEvent event) {
        TLUserInfo user = TLUserManager.getUserInfo();
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), headImage, user.numUin());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated; no events reach the handlers after this.
        EventBus.getDefault().unregister(this);
    }
}
