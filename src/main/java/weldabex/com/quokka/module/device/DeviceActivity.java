/*
 * Builds a diagnostics screen of device, hardware and network facts, adding each as a "title :
 * value" text row and copying the same value into a DeviceInfo. Rows appear in the order of the
 * calls, except for the automation-app check, which runs on a worker thread, appends its row when
 * it finishes and then logs the whole DeviceInfo. The accelerometer is looked up in onCreate, and
 * a listener that only logs readings is registered in each onResume and removed in onPause.
 */
package weldabex.com.quokka.module.device;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.util.RobotUtil;
import com.weldabex.base.util.RootUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.util.Arrays;
import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;

/**
 * 设备详情页面
 */
public class DeviceActivity extends AppCompatActivity {

    private static final String TAG = "DeviceActivity";
    private LinearLayout contentLayout;

    /**
     * Launches this screen with no extras, because it gathers every value itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The sensor and manager are set once in onCreate, while the listener is replaced in each
     * onResume; onPause unregisters the one from the latest onResume.
     */
    SensorManager sensorManager;
    Sensor sensor;
    SensorEventListener sensorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        final DeviceInfo deviceInfo = new DeviceInfo();

        // A stored device key is reused. Only when it is empty is a new numeric id generated from
        // the current time and saved together with that time, so later visits show the same value.
        String mac = DeviceKeyUtil.getDeviceKey();
        if (TextUtils.isEmpty(mac)) {
            long time = System.currentTimeMillis();
            mac = TLChatServerBinder.UniqueIdentifierNumeric(time);
            DeviceKeyUtil.saveDeviceKey(mac, time);
        }
        addInfoItem("自定义MAC", mac);
        deviceInfo.setMac(mac);
        //基带版本
        String versionHandAndroid = DeviceUtils.getBasebandVersion();
        addInfoItem("基带版本", versionHandAndroid);
        deviceInfo.setBaseBand(versionHandAndroid);
        String cpuFeatures = DeviceUtils.getCpuFeatures();
        addInfoItem("CPU", cpuFeatures);
        deviceInfo.setCpu(cpuFeatures);
        String cpuAbi = DeviceUtils.getCpuAbi();
        addInfoItem("CPU_ABI", cpuAbi);
        deviceInfo.setCpuAbi(cpuAbi);
        String screenResolution = DeviceUtils.getScreenResolution(this);
        addInfoItem("分辨率", screenResolution);
        deviceInfo.setPixel(screenResolution);
        String sdCardSize = DeviceUtils.getSdCardSize();
        addInfoItem("SD", sdCardSize);
        deviceInfo.setSd(sdCardSize);
        String totalMemory = DeviceUtils.getTotalMemory();
        addInfoItem("Memory", totalMemory);
        deviceInfo.setMemory(totalMemory);
        String deviceIdCompat = DeviceUtils.getDeviceIdCompat(this);
        addInfoItem("IMEI", deviceIdCompat);
        deviceInfo.setImei(deviceIdCompat);
        String macAddress2 = DeviceUtils.getMacAddress2(this);
        addInfoItem("WIFI MAC", macAddress2);
        deviceInfo.setWifiMac(macAddress2);
        String mobile_GPU = TLCommonVariables.getInstance().getString("mobile_GPU", "");
        addInfoItem("GPU INFO", mobile_GPU);
        deviceInfo.setGpuInfo(mobile_GPU);

        String androidId = DeviceUtils.getAndroidId(this);
        addInfoItem("Android Id", androidId);
        deviceInfo.setAndroidId(androidId);
        String deviceId2 = DeviceUtils.getDeviceId2(this);
        addInfoItem("设备Id", deviceId2);
        deviceInfo.setDeviceId(deviceId2);

        String deviceBrand = android.os.Build.BRAND;
        addInfoItem("系统品牌", deviceBrand);
        deviceInfo.setBrand(deviceBrand);

        String deviceModel = android.os.Build.MODEL;
        addInfoItem("型号", deviceModel);
        deviceInfo.setModel(deviceModel);
        String sysVersion = Build.VERSION.RELEASE;
        addInfoItem("系统版本", sysVersion);
        deviceInfo.setSysVersion(sysVersion);
        int sdkInt = Build.VERSION.SDK_INT;
        addInfoItem("SDK版本", sdkInt + "");
        deviceInfo.setSdkInt(sdkInt);
        String kernelVersion = DeviceUtils.getKernelVersion();
        addInfoItem("内核版本", kernelVersion);
        deviceInfo.setKernelVersion(kernelVersion);
        String buildVersionName = DeviceUtils.getBuildVersionName();
        addInfoItem("内部版本号", buildVersionName);
        deviceInfo.setInnerVersion(buildVersionName);
        boolean isRoot = RootUtil.isRooted();
        addInfoItem("Root", isRoot + "");
        deviceInfo.setRoot(isRoot);

        // The automation check runs off the main thread. Its row and flag are added back on the UI
        // thread, which cannot happen before onCreate returns, so this row comes last and the
        // logged DeviceInfo holds every field set in onCreate.
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                final boolean hasAutomation = RobotUtil.hasAutomationApp(DeviceActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addInfoItem("脚本软件", hasAutomation + "");
                        deviceInfo.setScript(hasAutomation);
                        Log.d(TAG, "run() called. info:" + deviceInfo.describeInfo());
                    }
                });
            }
        });

        // Network availability is shown on screen but not stored in deviceInfo.
        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(this);
        addInfoItem("是否联网", isNetworkAvailable + "");
        //是否wifi
        boolean isWifi = DeviceUtils.isWifiConnected(this);
        addInfoItem("是否wifi", isWifi + "");
        deviceInfo.setWifi(isWifi);
        // The Wi-Fi name row appears only on Wi-Fi. It shows "无" when there is no active network
        // info, and otherwise the active network's extra info.
        if (isWifi) {
            //wifi名称
            ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
            String wifiName;
            if (networkInfo == null) {
                wifiName = "无";
            } else {
                wifiName = networkInfo.getExtraInfo();
            }

            addInfoItem("wifi名称", wifiName);
            deviceInfo.setWifiName(wifiName);
        }

        //VPN
        boolean vpnUsed = DeviceUtils.isVpnUsed2();
        addInfoItem("VPN", vpnUsed + "");
        deviceInfo.setVpn(vpnUsed);
        //ip
        String ipAddress = DeviceUtils.getIpAddress2(this);
        addInfoItem("IP", ipAddress);
        deviceInfo.setIp(ipAddress);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpinfo = wm.getDhcpInfo();
        WifiInfo info1 = wm.getConnectionInfo();
        System.out.println("Wifi info----->"+info1.getIpAddress());
        String gatewayIp = Formatter.formatIpAddress(dhcpinfo.gateway);
        System.out.println("DHCP info gateway----->"+gatewayIp);
        String netmask = Formatter.formatIpAddress(dhcpinfo.netmask);
        System.out.println("DHCP info netmask----->"+netmask);

        addInfoItem("网关", gatewayIp);
        deviceInfo.setGateway(gatewayIp);
        addInfoItem("掩码", netmask);
        deviceInfo.setNetmask(netmask);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Looked up once here and reused by every registration in onResume.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is created on each resume; it only logs each reading and each accuracy
        // change, delivered at the SENSOR_DELAY_UI rate.
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                TLLogger.debug(TAG, "onSensorChanged() called with: event = [" + event + "]. value:" + Arrays.toString(event.values));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                TLLogger.debug(TAG, "onAccuracyChanged() called with: sensor = [" + sensor + "], accuracy = [" + accuracy + "].");
            }
        };
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * Appends one 16dip TextView to ll_content, so rows only ever accumulate. A null content
     * prints as "null", since %s formats null that way.
     */
    public void addInfoItem(String title, String content) {
        final TextView textView = new TextView(this);

        final String message = String.format(Locale.getDefault(), "%s : %s", title, content);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentLayout.addView(textView);
    }

    /**
     * Repeats the DHCP reads from onCreate, logging the gateway and netmask, and returns the
     * DHCP-assigned address in dotted form.
     */
    public String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpinfo = wm.getDhcpInfo();
        WifiInfo info1 = wm.getConnectionInfo();
        System.out.println("Wifi info----->"+info1.getIpAddress());
        System.out.println("DHCP info gateway----->"+Formatter.formatIpAddress(dhcpinfo.gateway));
        System.out.println("DHCP info netmask----->"+Formatter.formatIpAddress(dhcpinfo.netmask));
        int ip = dhcpinfo.ipAddress;
        return Formatter.formatIpAddress(ip);
    }
}
