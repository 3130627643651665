/*
 * Shows two push switches, keyed "sw_follow" and "sw_play", and keeps them matched to server and
 * local preferences. If the "push_switch_state" flag is set, the switches are filled from saved
 * preferences. Otherwise they stay disabled while the config is requested; the reply sets them,
 * saves both states and then sets that flag. Each toggle sends its 0/1 state to the server and
 * writes it to preferences at once. One ApiResponseHandler serves both the get and set requests.
 */
package weldabex.com.quokka.module.usercenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.setting.UISwitchButton;

public class TLSwitchFragment extends TLParentFragment implements View.OnClickListener {


    private static final String TAG = "TLSwitchFragment";
    private View rootView;
    private UISwitchButton followSwitch;
    private UISwitchButton liveStartSwitch;
    private TLQuokkaHttpRequestManager requestManager;
    private ApiResponseHandler responseHandler;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notice_switch_layout, container, false);
        initData();
        initViews();
        return rootView;
    }

    private void initData() {
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new ApiResponseHandler();
    }

    private void initViews() {
        followSwitch = (UISwitchButton)rootView.findViewById(R.id.switch_follow_switch);
        // The listeners are attached before any setChecked call below or in handleResult, so
        // filling a switch in a way that changes its state can also fire onCheckedChanged and send
        // setMsgPushConfig.
        followSwitch.setOnCheckedChangeListener(new MySwitchListener("sw_follow"));
        // Both switches stay disabled until a state is known; they are enabled below from
        // preferences or in handleResult.
        followSwitch.setEnabled(false);
        liveStartSwitch = (UISwitchButton)rootView.findViewById(R.id.switch_live_start_switch);
        liveStartSwitch.setOnCheckedChangeListener(new MySwitchListener("sw_play"));
        liveStartSwitch.setEnabled(false);
        boolean hasPushSetting = TLUserSpHelper.getInstance().getBoolean( "push_switch_state", false);

        if(hasPushSetting){
            // The true defaults apply only when the flag is set but the individual key is missing.
            boolean followState = TLUserSpHelper.getInstance().getBoolean("push_follow_state", true);//默认开启
            boolean liveStartState = TLUserSpHelper.getInstance().getBoolean("push_start_live_state", true);//默认开启
            followSwitch.setChecked(followState);
            liveStartSwitch.setChecked(liveStartState);
            followSwitch.setEnabled(true);
            liveStartSwitch.setEnabled(true);
        } else {
            //获取消息推送配置
            loadConfig();
        }
    }

    /**
     * Finishes the host activity; TLSwitchActivity.onBackPressed calls this.
     */
    public void close(){
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Binds a server key to a switch, so both switches share one listener class. Checked maps to 1
     * and unchecked to 0.
     */
    private class MySwitchListener implements CompoundButton.OnCheckedChangeListener{
        private String switchKey;

        public MySwitchListener(String key){
            switchKey = key;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int state = isChecked ? 1 : 0;
            applyPushSetting(switchKey ,state);
        }
    }

    /**
     * The request goes out first, and the preference is written right away without waiting for the
     * reply. For example, turning off live start sends ("sw_play", 0) and stores
     * push_start_live_state=false. A state other than 0 or 1, or an unknown key, writes nothing.
     */
    private void applyPushSetting(String switchKey ,int state){//0关闭，1打开
        requestManager.setMsgPushConfig(switchKey, state, responseHandler);
        if(switchKey.equals("sw_follow")){

            if(state == 1){
                TLUserSpHelper.getInstance().putBoolean("push_follow_state", true);
            } else if(state == 0){
                TLUserSpHelper.getInstance().putBoolean("push_follow_state", false);
            }
        } else if(switchKey.equals("sw_play")){
            if(state ==  1) {
                TLUserSpHelper.getInstance().putBoolean("push_start_live_state", true);
            } else if(state ==  0) {
                TLUserSpHelper.getInstance().putBoolean("push_start_live_state", false);
            }
        }
    }

    private void loadConfig(){
        requestManager.requestMsgPushConfig( responseHandler);
    }


    /**
     * Both switches are re-enabled on every reply, success or error, so they become usable after
     * loading even when errCode is non-zero; a non-zero errCode stops at that point.
     */
    private class ApiResponseHandler extends TLHttpResponseHandler {
        @Override
        public void handleResult(@NonNull String requestUrl, int errCode, JSONObject retData) {
            // finish loading
            followSwitch.setEnabled(true);
            liveStartSwitch.setEnabled(true);
            if (errCode != 0) {
                return;
            }
            TLLogger.debug(TAG, requestUrl + " ; "+ retData.toString());

            switch (requestUrl) {
                case "/mapi/msgpush/getconfig.html":
                    try {
                        TLLogger.debug(TAG, retData.toString());
                        // Expects a nested "retData" object with integer "sw_follow" and
                        // "sw_play", where any value other than 1 counts as off. A missing key
                        // throws before the flag at the end is saved, so the next open requests
                        // the config again.
                        JSONObject jsonData = retData.getJSONObject("retData");
                        int sw_follow = jsonData.getInt("sw_follow");

                        if (sw_follow == 1) {
                            followSwitch.setChecked(true);
                            TLUserSpHelper.getInstance().putBoolean("push_follow_state", true);
                        } else {
                            followSwitch.setChecked(false);
                            TLUserSpHelper.getInstance().putBoolean("push_follow_state", false);
                        }
                        int sw_play = jsonData.getInt( "sw_play");
                        if (sw_play == 1) {
                            liveStartSwitch.setChecked(true);
                            TLUserSpHelper.getInstance().putBoolean("push_start_live_state", true);
                        } else {
                            liveStartSwitch.setChecked(false);
                            TLUserSpHelper.getInstance().putBoolean("push_start_live_state", false);
                        }

                        TLUserSpHelper.getInstance().putBoolean("push_switch_state", true );// 保存一个标志，指示开关已经初始化成功

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Set replies need no handling here, since applyPushSetting already wrote the
                // preference.
                case "/mapi/msgpush/setconfig.html":
                    break;
            }

        }

    }

}
