/*
 * Hosts one step of the sign-up and password-recovery flows, chosen by the KEY_REGIST_TYPE extra.
 * Each step is a fragment placed in R.id.rl_content, and moving on means starting a new instance
 * of this activity with the next type. Two start overloads fill the extras: one carries a
 * serialized TLUserInfo, the other a district and mobile number; onCreate reads all of them and
 * showFragment hands them to the fragment before adding it.
 */
package weldabex.com.quokka.module.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

/**
 * 注册页面
 * 先输入手机号，然后输入验证码，然后设置密码，然后填写昵称，生日，性别
 */


public class TLNewRegistActivity extends TLParentActivity {

    /**
     * Intent extra keys read in onCreate; a missing type falls back to TYPE_PHONE.
     */
    public static final String KEY_REGIST_TYPE = "regist_type";
    public static final String KEY_REGIST_DATA = "regist_data";

    public static final String KEY_DISTRICT = "key_district";
    public static final String KEY_MOBILE = "key_mobile";

    /**
     * Step types mapped to fragments in showFragment.
     */
    public static final int TYPE_PHONE = 0;  //手机号输入
    public static final int TYPE_CODE = 1;  //验证码输入
    public static final int TYPE_PWD = 2;  //密码输入
    public static final int TYPE_NAME = 3;  //昵称输入
    public static final int TYPE_DATE = 4;  //生日输入
    public static final int TYPE_SEX = 5;  //性别选择
    public static final int TYPE_FIND_PWD = 6;  //输入手机号 - 找回或修改密码
    public static final int TYPE_FIND_PWD_CODE = 7;  //输入验证码-找回或修改密码
    public static final int TYPE_CHANGE_PWD = 8;  //修改登录密码


    private int registType;
    private Fragment fragment;
    private TLUserInfo userInfo;
    private String district;
    private String mobile;


    /**
     * Starts a step that needs the user data gathered so far; district and mobile stay unset
     * there.
     */
    public static void start(Activity activity, int type, TLUserInfo info) {
        Intent intent = new Intent(activity, TLNewRegistActivity.class);
        intent.putExtra(KEY_REGIST_TYPE, type);
        intent.putExtra(KEY_REGIST_DATA, info);
        activity.startActivity(intent);

    }


    /**
     * Starters for steps keyed by phone number; each goes through start(Context, int, String,
     * String).
     */
    public static void startPhoneRegist(Context context, String district, String mobile) {
        start(context, TYPE_PHONE, district, mobile);
    }

    public static void startCodeRegist(Context context, String district, String mobile) {
        start(context, TYPE_CODE, district, mobile);
    }

    public static void startFindPwd(Context context, String district, String mobile) {
        start(context, TYPE_FIND_PWD, district, mobile);
    }

    public static void startFindPwdCode(Context context, String district, String mobile) {
        start(context, TYPE_FIND_PWD_CODE, district, mobile);
    }

    /**
     * No TLUserInfo is put in the intent, so userInfo reads as null in the started step.
     */
    public static void start(Context context, int type, String district, String mobile) {
        Intent intent = new Intent(context, TLNewRegistActivity.class);
        intent.putExtra(KEY_REGIST_TYPE, type);
        intent.putExtra(KEY_DISTRICT, district);
        intent.putExtra(KEY_MOBILE, mobile);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        registType = getIntent().getIntExtra(KEY_REGIST_TYPE, TYPE_PHONE);
        userInfo = (TLUserInfo) getIntent().getSerializableExtra(KEY_REGIST_DATA);
        district = getIntent().getStringExtra(KEY_DISTRICT);
        mobile = getIntent().getStringExtra(KEY_MOBILE);
        // After recreation the fragment manager has already restored the step's fragment in
        // rl_content; finding it keeps a second copy from being added.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.rl_content);
        }
        if (fragment == null) {
            showFragment();
        }
    }

    private void showFragment() {
        switch (registType) {
            case TYPE_PHONE:
                fragment = new TLRegistPhoneFragment();
                break;
            case TYPE_CODE:
                fragment = new TLRegistCodeFragment();
                break;
            case TYPE_PWD:
                fragment = new TLRegistPwdFragment();
                break;
            case TYPE_NAME:
                fragment = new TLRegistNameFragment();
                break;
            case TYPE_DATE:
                fragment = new TLRegistDateFragment();
                break;
            case TYPE_SEX:
                fragment = new TLRegistSexFragment();
                break;
            case TYPE_FIND_PWD:
                fragment = new TLPwdFragment();
                break;
            case TYPE_FIND_PWD_CODE:
                fragment = new TLPwdCodeFragment();
                break;
            case TYPE_CHANGE_PWD:
                fragment = new TLPwdChangeFragment();
                break;

        }

        // Unknown types leave fragment null and nothing is shown. Otherwise every class created
        // above must be a TLRegistParentFragment for the casts below, which hand over the user
        // data, district and mobile before the fragment is added.
        if (fragment == null) {
            return;
        }
        ((TLRegistParentFragment) fragment).setUserInfo(userInfo);
        ((TLRegistParentFragment) fragment).setDistrictAndMobile(district, mobile);
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, fragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the hosted step fragment; skipped when no fragment is shown.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
