/*
 * Host activity for registration. On API 19–20 it makes the bars translucent and tints the status
 * bar black, then adds `TLRegisterFragment` to `fl_container`. On destroy, if the `first_login`
 * preference is 1, it uploads a new-register statistic carrying a device key and the app channel.
 * If no device key is stored yet, one is generated and saved first.
 */
package weldabex.com.quokka.module.regist;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.weldabex.base.util.AppUtils;
import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.module.statistic.TLFirstActionEntity;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public class TLRegisterActivity extends TLParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The condition holds only for KitKat (API 19 and 20); other versions skip the tint setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        setContentView(R.layout.activity_tlregist);
        TLRegisterFragment loginFragment = new TLRegisterFragment();
        // The fragment is added under the tag `login`.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, loginFragment, "login").commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The statistic is sent only when `first_login` equals 1; the default of 0 covers a
        // missing value.
        if (TLCommonVariables.getInstance().getInt("first_login", 0) == 1) {
            TLFirstActionEntity firstEntity = new TLFirstActionEntity(TLStatisticEnum.Action.NEW_REGISTER.getValue());
            String devicekey = DeviceKeyUtil.getDeviceKey();

            if (TextUtils.isEmpty(devicekey)) {
                long timeInMillis = System.currentTimeMillis();
                // Builds a key from the current time and saves it together with that same
                // timestamp.
                devicekey = TLChatServerBinder.UniqueIdentifierNumeric(timeInMillis);
                DeviceKeyUtil.saveDeviceKey(devicekey, timeInMillis);
            }
            // The device key is sent in the entity's mac field.
            firstEntity.setMac(devicekey);
            firstEntity.setChannel(AppUtils.getChannel(QuokkaApp.getAppContext()));
            TLStatistic.getInstance().writeAndUpload(firstEntity.toJson());
        }
    }
}
