/*
 * Action record describing the device. It sends brand, MAC, CPU name and ABI, storage, screen,
 * memory, IMEI, Wi-Fi MAC, GPU and Android ID under mostly mobile-prefixed keys.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取机型实体
 *
 */
public class TLGetMachineEntity extends TLActionStatisticEntity {

    // 手机品牌
    public String mobileBand = "";

    // mac地址
    public String mac = "";

    // CPU名称
    public String cpuName;

    // CPU指令集
    public String cpuAbi;

    // SD卡容量
    public String sdSize;

    // 手机屏幕尺寸
    public String pixels;

    // 内存容量
    public String memorySize;

    // IMEI信息
    public String imei;

    // WIFI 的mac信息
    public String wifiMac;

    // 显卡信息
    public String gpu;

    // 手机的唯一标识
    public String androidId;

    public TLGetMachineEntity(int eventCode) {
        super(eventCode);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // mobileBand and mac start as empty strings, so their keys are written unless set to
            // null. The nine other fields start null, and org.json drops their keys until they are
            // assigned.
            jsonObject.put("mobile_band",mobileBand);
            jsonObject.put("mac",mac);
            jsonObject.put("mobile_CPU_NAME",cpuName);
            jsonObject.put("mobile_CPU_ABI",cpuAbi);
            jsonObject.put("mobile_SD_size",sdSize);
            jsonObject.put("mobile_pixels",pixels);
            jsonObject.put("mobile_memory_size",memorySize);
            jsonObject.put("mobile_imei",imei);
            jsonObject.put("mobile_wifi_mac",wifiMac);
            // This is the same key that TLBeautyBadEntity reads from TLCommonVariables; here the
            // value comes from the gpu field.
            jsonObject.put("mobile_GPU",gpu);
            jsonObject.put("mobile_android_ID",androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
