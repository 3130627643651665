/*
 * Drives the phone login screen: it fetches the default area code, validates and submits phone
 * logins, and reports every outcome to an INewLoginView. loadCountryCode and login each send one
 * request through the shared TLQuokkaHttpRequestManager, and the reply arrives in a response
 * handler that calls the view. cancelRequests cancels whatever that same manager still has in
 * flight. A successful login also records the phone number in TLCommonVariables, where the login
 * form reads it back to prefill itself. getHintText needs no network and only picks a prompt
 * string for the screen.
 */
package weldabex.com.quokka.module.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.weldabex.base.IView;
import com.weldabex.common.util.MD5Util;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 新登录页面业务逻辑
 */

public class TLNewLoginPresenter {

    /**
     * Calls the presenter makes into the screen; the loading calls used below, setLoadingVisible
     * and hideLoading, come from IView.
     */
    public interface INewLoginView extends IView {
        void openMainPage();
        void resetState();
        void showAccountError(String country );
        void showPhoneError( String mobile );
        void showPasswordError( String pwd );
        void showError( String msg );
        void setAreaCode(String code);
        void navigateAfterLogin();
        void setResultCode(int code);
        void showToast(@StringRes int resId);
        void showNextPage(Bundle extras);
        void showMessage(String text);
    }

    private final static String TAG = "TLNewLoginPresenter";
    /**
     * Shared by both response handlers, which call it whenever a reply arrives.
     */
    INewLoginView view;
    /**
     * One manager per presenter, so cancelRequests covers both the country code request and the
     * login request.
     */
    private TLQuokkaHttpRequestManager requestManager;
    public TLNewLoginPresenter(@NonNull INewLoginView view){
        this.view = view;
        requestManager = new TLQuokkaHttpRequestManager();
    }

    public void loadCountryCode(){
        requestManager.requestCountryCode( new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject jsonObj) {
                // The area code is read from retData.countryCode. A reply without retData is
                // passed on as failure status -2, which leads to the fallback below. When retData
                // is present but has no countryCode, optString yields an empty string, and that is
                // passed to the view as it is.
                JSONObject jsonObject = jsonObj.optJSONObject( "retData" );
                if( null == jsonObject ){
                    onError2( url, -2, null );
                    return;
                }
                String countryCode = jsonObject.optString( "countryCode" );
                view.setAreaCode( countryCode );
            }

            @Override
            protected void onError2(String url, int failStatus, JSONObject responseStatus) {
                super.onError2(url, failStatus, responseStatus);
                // Any failure, including the missing retData case above, sets the area field to
                // +86.
                view.setAreaCode( "+86" );
            }
        });
    }

    //登录
    public void login(String mobile, String code, String password){
        // The area code is checked and sent without its plus sign, so "+86" becomes "86" here.
        code = LoginHelper.stripPlusPrefix(code);
        // Checks run in the order area code, phone, password. The first check that fails shows its
        // error and returns before any hashing or request.
        if(!LoginHelper.isEmptyText( code )){
            view.showAccountError( code );
            return;
        }
        if(!LoginHelper.isValidPhoneNumber( mobile )){
            view.showPhoneError( mobile );
            return;
        }
        if(!LoginHelper.isValidPassword( password )){
            view.showPasswordError( password );
            return;
        }
        // Only the MD5 form produced by LoginHelper goes to the request manager; the plain
        // password is not passed on.
        password = LoginHelper.encryptMd5( password);
        view.setLoadingVisible( false );
        // The handler keeps the unformatted phone so it can store it after a successful reply.
        requestManager.loginByMobile( mobile, code,password, new LoginHandler(mobile));
    }

    /**
     * Maps an entry point type from 1 to 17 to the prompt shown on the login form; for example, 3
     * gives the messages prompt. Any other value returns the empty string.
     */
    public String getHintText( int type ) {
        String hint = "";
        switch ( type ) {
            case 1: //找段友
                hint = "登录就能看到附近的段友，还等什么";
                break;
            case 2: //投稿
                hint = "登录就能投稿噢，快亮出你的珍藏库存";
                break;
            case 3: //消息
                hint = "登录后可看到段友给你的互动和消息噢";
                break;
            case 4: //好友列表
                hint = "登录查看好友列表";
                break;
            case 5: //个人中心
                hint = "登录查看个人中心";
                break;
            case 6: //直播信息
                hint = "登录就可以看到你的直播信息咯";
                break;
            case 7: //进直播间
                hint = "登录就能进直播间看美美的主播啦";
                break;
            case 8: //赶紧开播
                hint = "赶紧登录开播，开始你的表演吧";
                break;
            case 9: //查看主播
                hint = "登录后才能看到关注的主播噢";
                break;
            case 10:    //评论
                hint = "登录进行评论，让大家都看到你的神评";
                break;
            case 11:  //更多
                hint = "登录进行更多操作";
                break;
            case 12: //加好友
                hint = "快登录就能加好友了，人家等着你呢";
                break;
            case 13: //打招呼
                hint = "快登录就能打招呼了，人家等着你呢";
                break;
            case 14:  //分享
                hint = "登录后就可以给好友分享段子了呢";
                break;
            case 15:  //转发
                hint = "登录后就可以转发这个段子了噢";
                break;
            case 16:    //关注段主
                hint = "登录就可以关注喜欢的段主了噢";
                break;
            case 17:    //关注话题
                hint = "登录就可以关注喜欢的话题了噢";
                break;
            default:
        }

        return hint;
    }

    /**
     * Cancels every request sent through this presenter's manager, both from loadCountryCode and
     * from login.
     */
    public void cancelRequests(){
        requestManager.cancelAll();
    }

    /**
     * Handles the reply to one login attempt and remembers the phone that was submitted.
     */
    private class LoginHandler extends TLHttpDefaultResponseHandler {

        private String phone;
        public LoginHandler(String phone){
            this.phone = phone;
        }

        @Override
        protected void onDataSuccess(@NonNull String url, @NonNull JSONObject jsonObj) {
            view.hideLoading();
            // Stores the MD5 of the phone as the open id and the plain phone under
            // sp_phone_regist, which LoginView reads to prefill its phone field. Both writes
            // happen before the response body is checked.
            TLCommonVariables.getInstance().putString( "key_openid", MD5Util.getStringMd5( phone ) );
            TLCommonVariables.getInstance().putString("sp_phone_regist", phone);
            // LoginHelper.handleAuthResponse returns a Boolean when the reply is accepted. Any
            // other result type counts as a failed login and only shows a toast. Result code 0 is
            // set in both cases.
            Object obj = LoginHelper.handleAuthResponse( jsonObj );
            view.setResultCode(0);

            if (obj instanceof Boolean ){
                boolean isSame = (boolean)obj;
                view.resetState();
                Bundle bundle = new Bundle();
                // The Boolean is passed on as is_same_account to the next page. The view then
                // opens the main page and runs the post-login navigation, in that order.
                bundle.putBoolean("is_same_account", isSame);
                view.showNextPage(bundle);
                view.openMainPage();
                view.navigateAfterLogin();

            } else {
                view.showToast( R.string.login_failed );
            }
        }

        @Override
        protected void onError2(String url, int failStatus, JSONObject responseStatus) {
            super.onError2(url, failStatus, responseStatus);
            // Network or status failures set result code -2 and show the app's network error text.
            view.setResultCode(-2);
            String msg = QuokkaApp.initOnMainProcess().getString( R.string.net_error );
            view.showError( msg );
        }

        @Override
        protected void onFinish( String url) {
            super.onFinish(url);
            // Hides loading again when the request ends, whatever the outcome.
            view.hideLoading();
        }
    }
}
