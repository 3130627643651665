/*
 * A fragment that shows a two-page pager for phone registration and password login, plus
 * third-party login, and on start decides whether to stay or go straight to the main screen.
 * onActivityCreated runs initState (reads arguments and the launching intent, starts the update
 * service, and may open the main screen and finish), then initViews (pager, tabs, callbacks), then
 * initPresenter. Password login goes through TLNewLoginPresenter, which answers through the
 * INewLoginView methods; code sending and registration go through requestManager with nested HTTP
 * callbacks. setResultCode is the shared outcome sink: it posts UserLoginEvent on 0 and uploads an
 * OpenLoginLog when loginSource is nonzero.
 */
package weldabex.com.quokka.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.web.TLWebViewActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.log.ApiLogManager;
import weldabex.com.quokka.common.log.bean.OpenLoginLog;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLKeyBoardUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.view.LoginView;
import weldabex.com.quokka.module.login.view.RegistView;
import weldabex.com.quokka.module.login.view.ThirdPartyLoginLayout;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.main.UserLoginEvent;
import weldabex.com.quokka.module.passwd.TLSetPwdActivity;
import weldabex.com.quokka.module.regist.TLRegisterActivity;
import weldabex.com.quokka.module.regist.TLRegisterSetActivity;
import weldabex.com.quokka.module.setting.UpdateService;
import weldabex.com.quokka.module.statistic.TLLoginResStatisticActionEntity;
import weldabex.com.quokka.module.statistic.TLThirdPartAuthStaticEntity;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * 登录主界面，处理登录、注册、三方登录
 */
public class TLNewLoginFragment extends TLParentFragment implements View.OnClickListener, TLNewLoginPresenter.INewLoginView {

   private static final String TAG = "TLNewLoginFragment";

   /**
    * Relative page paths handed to TLWebViewActivity.startWebViewForPath from onClick when the
    * protocol or privacy text is tapped.
    */
   private static final String PATH_USER_PROTOCOL = "m/agreement/index.html";
   private static final String PATH_USER_PRIVACY = "m/agreement/declare.html";

   /**
    * Argument keys written by newInstance and read back in initState.
    */
   public static final String KEY_FORCE_LOGIN = "key_force_login";
   public static final String KEY_LOGIN_SOURCE = "key_login_source";

   // 有帐号
   public static final int CODE_HAS_ACCOUNT = 400;

   /**
    * Tab and pager positions; they match the order of tabTitles and the position test in
    * instantiateItem, where 1 is login and anything else is registration.
    */
   public static final int TAB_REGIST = 0;
   public static final int TAB_LOGIN = 1;

   /**
    * Taken from the launching intent in parseIntent and forwarded to every main-screen intent
    * except the one built in jumpToMain, which sends 0.
    */
   private int pushType = 0;

   /**
    * Read from the intent only when pushType is 2 or -1; otherwise it stays null and is forwarded
    * as null.
    */
   private TLLiveEntity liveEntity;

   private boolean checkUpdate = true;

   private boolean forceLogin = false; // 是否强制登录

   /**
    * Picks the hint text shown on the login page, and when nonzero makes setResultCode upload an
    * OpenLoginLog for each outcome.
    */
   private int loginSource = 0; // 登录来源

   /**
    * Captured once in initState from the current user info; stays 0 when there is none and is sent
    * with each OpenLoginLog.
    */
   private int userUin = 0; // 用户ID

   private TextView loginTipText;

   TLNewLoginPresenter presenter;

   TextView socialText;

   View rootView;

   /**
    * Puts the flags into the fragment arguments rather than fields, so the framework restores them
    * when it recreates the fragment.
    */
   public static TLNewLoginFragment newInstance(boolean forceLogin, int loginSource) {
      TLNewLoginFragment fragment = new TLNewLoginFragment();
      Bundle args = new Bundle();
      args.putBoolean(KEY_FORCE_LOGIN, forceLogin);
      args.putInt(KEY_LOGIN_SOURCE, loginSource);
      fragment.setArguments(args);
      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Kept for the view lookups in initViews and for removing keyboard listeners in
      // onDestroyView.
      rootView = inflater.inflate(R.layout.fragment_new_login, container, false);
      return rootView;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      // Order matters: initState creates presenter and requestManager, which initViews and
      // initPresenter use, and initPresenter runs last because view callbacks such as setAreaCode
      // dereference loginView and registView, which only exist after initViews. initViews still
      // runs even when initState has already called finish.
      super.onActivityCreated(savedInstanceState);
      initState();
      initViews();
      initPresenter();
   }

   private void initState() {
      requestManager = new TLQuokkaHttpRequestManager();
      TLUserInfo userinfo = TLUserManager.getUserInfo();
      if (userinfo != null) {
         userUin = userinfo.numUin();
      }

      Bundle args = getArguments();
      if (args != null) {
         forceLogin = args.getBoolean(KEY_FORCE_LOGIN);
         loginSource = args.getInt(KEY_LOGIN_SOURCE, 0);
      }
      presenter = new TLNewLoginPresenter(this);

      parseIntent(activity.getIntent());

      // A forced login or an incomplete earlier login keeps the user here and flags is_new_login;
      // any other case is treated as already logged in and forwarded to the main screen.
      if (forceLogin || LoginHelper.isLoginIncomplete()) {
         //当前版本存在不完整登录！
         if (checkUpdate) {
            Intent intent = new Intent(activity, UpdateService.class);
            intent.putExtra("isAutoUpdate", true);
            activity.startService(intent);
         }

         TLLogger.debug(TAG, "mIsNewLogin" + String.valueOf(true));
         TLCommonVariables.getInstance().putBoolean("is_new_login", true);
      } else {

         // Already-logged-in path: the service start is wrapped so that a refused start (a
         // RuntimeException) does not stop the forward to the main screen below.
         Intent intent = new Intent(activity, UpdateService.class);
         intent.putExtra("isAutoUpdate", true);
         try {
            activity.startService(intent);
         } catch (RuntimeException ex) {
            ex.printStackTrace();
         }

         // Forwards the push type and live entity parsed from the intent, marks the account as the
         // same one, then finishes the host activity so back does not return here.
         Intent mainIntent = new Intent(activity, TLMainActivity.class);
         mainIntent.putExtra("push_type", pushType);
         mainIntent.putExtra("live_entity", liveEntity);
         mainIntent.putExtra("is_same_account", true);
         startActivity(mainIntent);
         ApiService.startActionPop2(activity);
         activity.finish();
      }
   }

   // 标题列表
   int[] tabTitles;

   /**
    * Created in initState; used by doRegist and doSendCode for the captcha, register, mobile check
    * and SMS requests.
    */
   TLQuokkaHttpRequestManager requestManager;
   ViewPager viewPager;
   private TabLayout tabLayout;
   LoginView loginView;
   RegistView registView;

   TextView loginLoginText;
   /**
    * At most one of these is meant to be attached at a time; the tab listener swaps them on each
    * selection and onDestroyView removes both.
    */
   ViewTreeObserver.OnGlobalLayoutListener loginKeyboardListener, registKeyboardListener;
   TextView registEnterText;

   private void initViews() {
      String hintText;

      // Index 0 is the registration title and index 1 the login title, so the array order must
      // stay in step with TAB_REGIST and TAB_LOGIN.
      tabTitles = new int[]{R.string.login_regist1, R.string.login1};
      loginView = new LoginView(getActivity());
      registView = new RegistView(getActivity());

      viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

      // 注册
      registView.setCallback(new RegistCallback(this));

      // 登录
      loginView.setCallback(new LoginView.Callback() {
         @Override
         public void onAreaClick() {
            openAreaCode();
         }

         @Override
         public void onLoginClick(String s, String s1, String s2) {
            // Passes the three strings from the login page unchanged to the presenter, which
            // reports back through the view methods below.
            presenter.login(s, s1, s2);
         }

         @Override
         public void onForgetClick(String phone, String areaCode) {
            // The callback supplies phone first, but startForgetPwd takes the area code before the
            // phone, so the arguments are swapped here.
            TLSetPwdActivity.startForgetPwd(activity, areaCode, phone);
         }
      });
      tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

      socialText = (TextView) rootView.findViewById(R.id.tv_social);
      rootView.findViewById(R.id.tv_user_protocol).setOnClickListener(this);
      rootView.findViewById(R.id.tv_user_privacy).setOnClickListener(this);
      // Shows the registration tip before any tab is selected; the tab listener replaces it on
      // each selection.
      socialText.setText(getLoginTip(0));

      loginLoginText = (TextView) loginView.findViewById(R.id.login_login_tv);
      registEnterText = (TextView) registView.findViewById(R.id.tv_regist_enter);

      loginTipText = (TextView) loginView.findViewById(R.id.tv_login_tip);

      // Swiping the pager moves the tab selection so the two stay in step.
      viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

      // The adapter owns no views: it reuses the two page objects created above, adding them on
      // instantiate and removing them on destroy, so their state survives paging.
      viewPager.setAdapter(new PagerAdapter() {
         @Override
         public int getCount() {
            return tabTitles.length;
         }

         @Nullable
         @Override
         public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
         }

         @NonNull
         @Override
         public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Position 1 is login; every other position, including 0, gets the registration page.
            if (position == 1) {
               container.addView(loginView);
               return loginView;
            } else {
               container.addView(registView);
               return registView;
            }
         }

         @Override
         public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
         }

         @Override
         public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so identity comparison is enough.
            return object == view;
         }
      });

      // setupWithViewPager creates the tabs from the adapter titles, so addTabs must come after it
      // because it looks each tab up by index and gives it a custom view.
      tabLayout.setupWithViewPager(viewPager);
      addTabs(tabLayout, tabTitles);
      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            // Registration tab: drops the login keyboard listener and attaches one for the
            // register button; the login branch does the reverse, keeping one active listener.
            if (tab.getPosition() == 0) {
               socialText.setText(getLoginTip(0));
               rootView.getViewTreeObserver().removeOnGlobalLayoutListener(loginKeyboardListener);
               registKeyboardListener = TLKeyBoardUtil.attachKeyboardListener(rootView, registEnterText);
            } else {
               socialText.setText(getLoginTip(1));
               loginKeyboardListener = TLKeyBoardUtil.attachKeyboardListener(rootView, loginLoginText);
               rootView.getViewTreeObserver().removeOnGlobalLayoutListener(registKeyboardListener);
            }
            updateTabStyle(tab, true);
            // Keeps the pager in step when the user taps a tab instead of swiping.
            viewPager.setCurrentItem(tab.getPosition());
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
            updateTabStyle(tab, false);
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {

         }
      });

      loginView.setThirdLoginCallback(new ThirdPartyLoginCallback());
      // Default tab is registration (0) only when no phone was saved by doSendCode and no user
      // info exists; either one picks login (1). Example: saved phone "" and user null give 0,
      // while a phone saved by an earlier code request gives 1.
      String phone = TLCommonVariables.getInstance().getString("sp_phone_regist", null);
      TLUserInfo user = TLUserManager.getUserInfo();
      int defaultPos = TextUtils.isEmpty(phone) && user == null ? 0 : 1;
      TabLayout.Tab tab = tabLayout.getTabAt(defaultPos);
      // Styles the tab directly because select() on a tab that is already selected goes to
      // onTabReselected, which does nothing, so the listener would not style it.
      if (tab != null) {
         updateTabStyle(tab, true);
         tab.select();
      }

      // The presenter derives the hint from loginSource; a null or empty hint hides the view
      // instead of showing a blank line.
      hintText = presenter.getHintText(loginSource);
      if (TLStringUtils.isNullOrEmpty(hintText)) {
         loginTipText.setVisibility(View.GONE);
      } else {
         loginTipText.setVisibility(View.VISIBLE);
         loginTipText.setText(hintText);
      }
   }

   /**
    * Gives each existing tab a custom view with a 30 dp underline; it relies on the tabs already
    * having been created by setupWithViewPager.
    */
   private void addTabs(TabLayout tabLayout, int[] title) {
      for (int i = 0; i < title.length; i++) {
         View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
         TextView tabText = (TextView) view.findViewById(R.id.tab_text);
         View line = view.findViewById(R.id.tab_line);
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
         params.width = PixelsUtils.dip2px(getContext(), 30);
         line.setLayoutParams(params);
         tabText.setText(title[i]);

         tabLayout.getTabAt(i).setCustomView(view);
      }
   }

   /**
    * Needs the custom view set by addTabs. The underline becomes INVISIBLE rather than GONE, so it
    * keeps its space and the tab text does not shift when selection changes.
    */
   private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
      View view = tab.getCustomView();
      TextView tabText = (TextView) view.findViewById(R.id.tab_text);

      if (selected) {
         view.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
         tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.instead_primary));
      } else {
         view.findViewById(R.id.tab_line).setVisibility(View.INVISIBLE);
         tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.v3_normal_2));
      }
   }

   /**
    * Shared by the login and registration callbacks so both pages open the same area code picker.
    */
   final void openAreaCode() {
      AreaCodeActivity.start(activity);
   }

   /**
    * Formats R.string.login_tip with the registration word for index 0 and the login word for any
    * other index, plus the app name.
    */
   private String getLoginTip(int index) {
      return getString(R.string.login_tip, index == 0 ? getString(R.string.regist) : getString(R.string.login), AppUtils.getAppName(activity));
   }

   /**
    * Static class holding the fragment through a WeakReference so the registration page does not
    * keep the fragment alive; each event is dropped once the fragment has been collected.
    */
   private static class RegistCallback implements RegistView.Callback {
      private static final String TAG = "RegistCallback";
      private WeakReference<TLNewLoginFragment> fragmentRef;
      private TLQuokkaHttpRequestManager requestManager;

      public RegistCallback(@NonNull TLNewLoginFragment fragment) {
         fragmentRef = new WeakReference<>(fragment);
         requestManager = new TLQuokkaHttpRequestManager();
      }

      @Override
      public void onAreaSelect() {
         TLNewLoginFragment fragment = fragmentRef.get();
         if (fragment != null) {
            fragment.openAreaCode();
         }
      }

      @Override
      public void onSendCode(String area, String phone) {
         TLNewLoginFragment fragment = fragmentRef.get();
         if (fragment == null) return;
         fragment.doSendCode(area, phone);
      }

      @Override
      public void onRegist(String area_code, String phone, final String code, final String password) {
         TLNewLoginFragment fragment = fragmentRef.get();
         if (fragment == null) return;
         fragment.doRegist(area_code, phone, code, password);
      }


   }

   /**
    * Removes both keyboard listeners from the root view's tree observer so they do not keep
    * running after the view is torn down.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if (rootView != null) {
         rootView.getViewTreeObserver().removeOnGlobalLayoutListener(loginKeyboardListener);
         rootView.getViewTreeObserver().removeOnGlobalLayoutListener(registKeyboardListener);
      }
   }

   private void initPresenter() {
      presenter.loadCountryCode();

   }

   /**
    * Only push types 2 and -1 carry a live entity; any other value leaves liveEntity unchanged.
    */
   public void parseIntent(Intent intent) {
      if (intent != null) {
         pushType = intent.getIntExtra("push_type", 0);
         if (2 == pushType || -1 == pushType) {
            liveEntity = (TLLiveEntity) intent.getSerializableExtra("live_entity");
         }

      }
   }

   /**
    * Opens the agreement or privacy page by its relative path.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.tv_user_privacy:
            TLWebViewActivity.startWebViewForPath(activity, null, PATH_USER_PRIVACY, true);
            break;
         case R.id.tv_user_protocol:
            TLWebViewActivity.startWebViewForPath(activity, null, PATH_USER_PROTOCOL, true);
            break;
      }

   }

   /**
    * Recovers the activity from getActivity when the field is null before finishing it, so a late
    * callback can still close the screen.
    */
   @Override
   public void navigateAfterLogin() {
      if (activity == null) {
         activity = getActivity();
      }

      if (activity != null) {
         this.activity.finish();
      }
   }

   /**
    * Uploads the push token after login through TLXGHelper.
    */
   @Override
   public void resetState() {
      TLXGHelper.uploadTokenIfNeeded(activity);
   }

   /**
    * Ignored once the fragment is detached; otherwise merges the presenter's extras with the push
    * data before opening the main screen.
    */
   @Override
   public void showNextPage(Bundle extras) {
      if (!this.isAdded()) {
         return;
      }

      Intent intent = new Intent(activity, TLMainActivity.class);
      intent.putExtras(extras);
      intent.putExtra("push_type", pushType);
      intent.putExtra("live_entity", liveEntity);
      startActivity(intent);
   }

   /**
    * Used after a successful phone registration. It reads the same-account flag that doRegist
    * stored, resets the push data, and then finishes every entry of the dispatchPreInit list from
    * index 1 on. Example: a list of three finishes the entries at indexes 1 and 2 and leaves index
    * 0.
    */
   protected void jumpToMain() {
      TLXGHelper.uploadTokenIfNeeded(activity);
      ApiService.startActionPop2(activity);
      Intent intent = new Intent(activity, TLMainActivity.class);
      boolean isSameAccount = TLCommonVariables.getInstance().getBoolean("sp_same_account", false);
      intent.putExtra("is_same_account", isSameAccount);
      intent.putExtra("push_type", 0);
      intent.putExtra("live_entity", (Serializable) null);
      startActivity(intent);
      for (int i = 1; i < QuokkaApp.initOnMainProcess().dispatchPreInit().size(); i++) {
         ((Activity) QuokkaApp.initOnMainProcess().dispatchPreInit().get(i)).finish();
      }
   }

   @Override
   public void openMainPage() {
      ApiService.startActionPop2(activity);
   }

   @Override
   public void showToast(int msgId) {
      T.showToast(activity, msgId);
   }

   @Override
   public void showMessage(String msg) {
      T.showMessage(activity, msg);
   }

   /**
    * The message argument is ignored; a fixed string is shown instead.
    */
   @Override
   public void showAccountError(String s) {
      showAlertMessage(null, getString(R.string.login_district_invalid));
   }

   @Override
   public void showPhoneError(String s) {
      showAlertMessage(null, getString(R.string.login_mobile_invalid));
   }

   @Override
   public void showPasswordError(String s) {
      showAlertMessage(null, getString(R.string.login_passwd_invalid));
   }

   /**
    * Hides the soft keyboard first so the alert is not covered, then shows a fixed
    * verification-error text.
    */
   @Override
   public void showError(String s) {
      if (!this.isAdded()) {
         return;
      }

      String str = getString(R.string.login_login_verify_error);
      DeviceUtils.hideSoftInput(activity);
      showAlertMessage(getString(R.string.tip), str);
   }


   /**
    * 显示警告提示框
    *
    * @param title      标题
    * @param msgContent 提示内容
    */
   private void showAlertMessage(String title, @NonNull String msgContent) {
      // Skips empty messages so no alert is shown with a blank body.
      if (TextUtil.isEmpty(msgContent)) {
         return;
      }
      TLAlertUtil.showAlert(activity, title, msgContent);
   }

   /**
    * Writes the same code into both pages: loginView receives it through setPhone and registView
    * through setAreaCode.
    */
   @Override
   public void setAreaCode(String s) {
      loginView.setPhone(s);
      registView.setAreaCode(s);
   }

   /**
    * Request 49 with RESULT_OK carries the chosen code in result_code; an empty code is ignored
    * and leaves both pages unchanged.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 49: 选择区号的请求
      if (49 == requestCode && Activity.RESULT_OK == resultCode) {
         data.getStringExtra("result_area");
         String code = data.getStringExtra("result_code");
         if (TextUtil.isEmpty(code)) {
            return;
         }
         setAreaCode(code);
      }
   }

   /**
    * Registers by phone in two chained requests: it first checks the captcha and then, only on
    * success, registers. Local checks run first in a fixed order: area code, then phone, then
    * password, each with its own alert. The captcha itself is not checked locally.
    */
   private void doRegist(String area_code, final String phone, final String code, final String password) {
      if (!this.isAdded()) {
         return;
      }

      // The empty-area-code alert is shown whenever LoginHelper.isEmptyText returns false for the
      // area code.
      if (!LoginHelper.isEmptyText(area_code)) {
         showAlert(null, null, R.string.register_county_code_empty);
         return;
      }


      if (!LoginHelper.isValidPhoneNumber(phone)) {
         showAlert(null, null, R.string.register_phone_error);
         return;
      }

      if (!LoginHelper.isValidPassword(password)) {
         showAlert(null, null, R.string.regist_pwd_tip);
         return;
      }

      final String areaCode = area_code;
      // checkCaptcha receives the area code after stripPlusPrefix, while registerByMobile below
      // receives the original areaCode.
      final String stripPlusArea = LoginHelper.stripPlusPrefix(area_code);

      requestManager.checkCaptcha(phone, stripPlusArea, code, new TLHttpDefaultResponseHandler() {
         @Override
         protected void onDataSuccess(@NonNull String url, @NonNull JSONObject data) {
            // Only the MD5 of the password is sent to the server.
            String pwd_md5 = MD5Util.getStringMd5(password);

            requestManager.registerByMobile(phone, areaCode, code, pwd_md5, new TLHttpDefaultResponseHandler() {
               @Override
               protected void onDataSuccess(@NonNull String url, @NonNull JSONObject data) {
                  // handleAuthResponse returns an Object; only a Boolean counts as success, and
                  // its value is stored as the same-account flag that jumpToMain reads.
                  Object res = LoginHelper.handleAuthResponse(data);
                  // Stores the MD5 of the phone number under key_openid.
                  TLCommonVariables.getInstance().putString("key_openid", MD5Util.getStringMd5(phone));
                  if (res instanceof Boolean) {
                     boolean isSameAccount = ((Boolean) res).booleanValue();
                     TLCommonVariables.getInstance().putBoolean("sp_same_account", isSameAccount);
                     JSONObject jso = data.optJSONObject("retData");
                     // firstLogin 0 checks the profile: outside live mode, a gender of 0 or an
                     // empty name or birthdate opens TLRegisterSetActivity, and otherwise the user
                     // goes to the main screen. Any other firstLogin value goes to the main screen
                     // only in live mode. Example: firstLogin 0, gender 0, not live mode leads to
                     // the setup screen.
                     int isFirstLogin = jso.optInt("firstLogin");
                     setResultCode(0);
                     if (isFirstLogin == 0) {
                        int gender = jso.optInt("gender");
                        String name = jso.optString("name");
                        String birthdate = jso.optString("birthdate");
                        if (!TLGlobalDefineProxy.isLiveMode() &&
                            (gender == 0 || TextUtil.isEmpty(name) || TextUtil.isEmpty(birthdate))) {
                           TLRegisterSetActivity.start(activity);
                        } else {
                           jumpToMain();
                        }
                     } else {
                        if (TLGlobalDefineProxy.isLiveMode()) {
                           jumpToMain();
                        } else {
                           TLRegisterSetActivity.start(activity);
                        }
                     }
                  } else {
                     // A non-Boolean result takes the error path with code -1, so it shows an
                     // alert and records -2.
                     onError2(url, -1, data);
                  }
               }

               @Override
               protected void onError2(String url, int code, JSONObject data) {
                  super.onError2(url, code, data);
                  // Shows the message taken from the response, with net_error given as the
                  // fallback resource, and records the failure as -2.
                  showAlert(null, extractMessage(data), R.string.net_error);
                  setResultCode(-2);
               }
            });
         }

         @Override
         protected void onError2(String url, int code, JSONObject data) {
            // A failed captcha check only shows an alert; no result code is recorded for it.
            super.onError2(url, code, data);
            showAlert(null, extractMessage(data), R.string.net_error);
         }
      });
   }

   /**
    * The shown callers pass 0 for success and -2 for failure.
    */
   @Override
   public void setResultCode(int result) {
      // 操作成功时发送登录事件
      if (result == 0) {
         EventBus.getDefault().post(new UserLoginEvent());
      }
      if (loginSource != 0) {
         OpenLoginLog log = new OpenLoginLog(loginSource, result, userUin);
         ApiLogManager.uploadLog(log);
      }
   }

   /**
    * Inner class, so it reaches the fragment's fields and activity directly; every path that ends
    * the attempt without leaving the screen re-enables the third-party buttons.
    */
   private class ThirdPartyLoginCallback implements ThirdPartyLoginLayout.LoginCallback {

      @Override
      public void onLoginCancel() {
         hideLoading();
         loginView.setThirdLoginEnabled(true);
         if (isAdded()) {
            T.showMessage(activity, getResources().getString(R.string.auth_cancel));
         }
      }

      @Override
      public void onLoginSuccess(final int type, final boolean is_same_account, long onAuthTime, final TLThirdPartAuthStaticEntity statistic) {
         // Types 1, 2 and 3 each send their own analytics label; any other type sends no event but
         // still counts as a success.
         switch (type) {
            case 1:
               MobAgentTools.getInstance().sendEventWithParam(activity, "OtherPlatformAuthSucEvent",
                   "OtherPlatformAuthSucType", "微信授权登录-成功");
               break;
            case 2:
               MobAgentTools.getInstance().sendEventWithParam(activity, "OtherPlatformAuthSucEvent",
                   "OtherPlatformAuthSucType", "QQ授权登录-成功");
               break;
            case 3:
               MobAgentTools.getInstance().sendEventWithParam(activity, "OtherPlatformAuthSucEvent",
                   "OtherPlatformAuthSucType", "新浪微博授权登录-成功");
               break;
         }

         setResultCode(0);

         hideLoading();
         TLXGHelper.uploadTokenIfNeeded(activity);
         if (isAdded()) {
            T.showMessage(activity, getResources().getString(R.string.auth_success));
            // Opens the main screen unless visitor mode is open and dispatchPreInit holds more
            // than one entry; in that case the activity is only finished, revealing the screen
            // below. Example: visitor mode with two entries skips the main screen.
            if (!TLGlobalDefineProxy.isOpenToVisitorMode() || TLListUtils.size(QuokkaApp.initOnMainProcess().dispatchPreInit()) <= 1) {
               Intent intent = new Intent(activity, TLMainActivity.class);
               intent.putExtra("is_same_account", is_same_account);
               intent.putExtra("push_type", pushType);
               intent.putExtra("live_entity", liveEntity);
               long current = System.currentTimeMillis();
               // Time from authorization to here. Example: onAuthTime 1000 and current 1350 give
               // requestLoginDuration 350 ms, which is passed along in the authEntity bundle.
               statistic.requestLoginDuration = current - onAuthTime;
               intent.putExtra("start_to_main", System.currentTimeMillis());
               Bundle bundle = new Bundle();
               bundle.putSerializable("authEntity", statistic);
               intent.putExtras(bundle);
               TLNewLoginFragment.this.startActivity(intent);
               ApiService.startActionPop2(activity);
            }
            activity.finish();
         } else {
            // When detached, nothing is shown or opened; the buttons are re-enabled so the user
            // can retry.
            loginView.setThirdLoginEnabled(true);
            TLLogger.debug(TAG, "onAuthSuccess but the loginfragment not attached to activity");
         }
      }

      @Override
      public void onAuthStart() {
         setLoadingVisible(false);
      }

      @Override
      public void onAuthComplete() {
         setLoadingVisible(false);
      }

      /**
       * Marks the page statistic as auth type 0 when it exists, then opens phone registration with
       * the same push data.
       */
      @Override
      public void onPhoneLogin() {
         if (null != loginView) {
            TLLoginResStatisticActionEntity statisticEntity = loginView.getResStatistic();
            if (null != statisticEntity) {
               statisticEntity.setAuthType(0);
            }
         }
         Intent intent = new Intent(activity, TLRegisterActivity.class);
         intent.putExtra("push_type", pushType);
         intent.putExtra("live_entity", liveEntity);
         TLNewLoginFragment.this.startActivity(intent);
      }

      @Override
      public void onLoginError(final String msg) {
         // Records the failure as -2 first, then restores the buttons and shows the error text.
         setResultCode(-2);
         loginView.setThirdLoginEnabled(true);
         hideLoading();
         T.showMessage(activity, msg);
      }
   }

   /**
    * Requests an SMS code after asking the server whether the phone already has a password. It
    * uses the same area and phone checks as doRegist but no password check.
    */
   private void doSendCode(String area, final String phone) {
      if (!this.isAdded()) {
         return;
      }

      if (!LoginHelper.isEmptyText(area)) {
         showAlert(null, null, R.string.register_county_code_empty);
         return;
      }


      if (!LoginHelper.isValidPhoneNumber(phone)) {
         showAlert(null, null, R.string.register_phone_error);
         return;
      }


      // The phone is saved before the request, so the next visit opens on the login tab even if
      // this request fails.
      TLCommonVariables.getInstance().putString("sp_phone_regist", phone);

      final String stripPlusArea = LoginHelper.stripPlusPrefix(area);

      // The loading view is hidden in both the success and the error callback of checkMobile.
      setLoadingVisible(true);

      requestManager.checkMobile(phone, stripPlusArea, new TLHttpDefaultResponseHandler() {
         @Override
         protected void onDataSuccess(@NonNull String url, @NonNull JSONObject data) {
            hideLoading();
            JSONObject jso = data.optJSONObject("retData");
            if (null == jso) {
               showAlert(null, null, R.string.api_response_param_error);
               return;
            }
            // Both flags must be present; a response missing either one is treated as a parameter
            // error instead of defaulting to 0.
            if (!jso.has("mobileAlreadyBind") || !jso.has("passwordAlreadySet")) {
               showAlert(null, null, R.string.api_response_param_error);
               return;
            }

            int isBound = jso.optInt("mobileAlreadyBind");
            int passwordSet = jso.optInt("passwordAlreadySet");

            handleBindStatus(isBound, passwordSet, phone, stripPlusArea);
         }

         // The choice rests on passwordSet alone: 0 sends the SMS code and starts the countdown,
         // and any other value offers to switch to the login tab.
         protected void handleBindStatus(int bindStatus, int passwordSet, String phone, String stripPlusArea) {
            if (passwordSet == 0) {
               requestManager.sendSmsCode(phone, stripPlusArea, new TLHttpDefaultResponseHandler() {
                  @Override
                  protected void onError2(String url, int code, JSONObject params) {
                     super.onError2(url, code, params);
                     showAlert(null, extractMessage(params), R.string.net_error);
                  }

                  @Override
                  protected void onDataSuccess(@NonNull String url, @NonNull JSONObject data) {

                  }
               });

               // The countdown starts as soon as the request is sent, not on its success; a
               // failure only shows an alert.
               registView.startCountdown();
            } else {
               // The confirm button selects tab 1 (login), which runs the tab listener and swaps
               // the keyboard listener and the tip text.
               TLAlertUtil.showTwoButtonAlert(getActivity(), "", getString(R.string.register_mobile_already_regist), getString(R.string.cancel), getString(R.string.regist_to_login), null, new TLAlertUtil.ButtonCallback() {
                  @Override
                  public void onClick() {
                     ((TabLayout) rootView.findViewById(R.id.tab_layout)).getTabAt(1).select();
                  }
               });
            }

         }


         @Override
         protected void onError2(String url, int what, JSONObject data) {
            // Hides the loading view before the alert so it does not stay shown after a failed
            // check.
            super.onError2(url, what, data);
            hideLoading();
            showAlert(null, extractMessage(data), R.string.net_error);
         }
      });
   }
}
