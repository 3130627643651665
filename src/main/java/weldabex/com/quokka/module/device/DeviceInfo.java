/*
 * Holds one device snapshot for Gson and for Java serialization. Every field carries
 * SerializedName, so the JSON keys stay fixed even if a field is renamed; sysVersion, for example,
 * is written under "sysVerion". DeviceActivity fills it through the setters, and describeInfo
 * renders every field on one line for logging.
 */
package weldabex.com.quokka.module.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备信息
 */

public class DeviceInfo implements Serializable {
    /**
     * A fixed id keeps instances serialized by Java readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 6971531420757110033L;
    /**
     * 自定义mac
     */
    @SerializedName(value = "mac")
    private String mac;
    /**
     * 基带版本
     */
    @SerializedName(value = "baseBand")
    private String baseBand;
    /**
     * CPU支持的特性命令集
     */
    @SerializedName(value = "cpu")
    private String cpu;
    /**
     * The CPU ABI string, stored under the key "cpuAbi".
     */
    @SerializedName(value = "cpuAbi")
    private String cpuAbi;
    /**
     * 分辨率
     */
    @SerializedName(value = "pixel")
    private String pixel;
    /**
     * SD卡大小
     */
    @SerializedName(value = "sd")
    private String sd;
    /**
     * 内存
     */
    @SerializedName(value = "memory")
    private String memory;
    /**
     * 手机识别码
     */
    @SerializedName(value = "imei")
    private String imei;
    /**
     * wifi mac
     */
    @SerializedName(value = "wifiMac")
    private String wifiMac;
    /**
     * GPU信息
     */
    @SerializedName(value = "gpuInfo")
    private String gpuInfo;
    /**
     * Android ID
     */
    @SerializedName(value = "androidId")
    private String androidId;
    /**
     * 设备识别码
     */
    @SerializedName(value = "deviceId")
    private String deviceId;
    /**
     * 设备品牌
     */
    @SerializedName(value = "brand")
    private String brand;
    /**
     * 设备型号
     */
    @SerializedName(value = "model")
    private String model;
    /**
     * 操作系统版本
     */
    @SerializedName(value = "sysVerion")
    private String sysVersion;
    /**
     * SDK版本
     */
    @SerializedName(value = "sdkInt")
    private int sdkInt;
    /**
     * 内核版本
     */
    @SerializedName(value = "kernelVersion")
    private String kernelVersion;
    /**
     * 内部版本号
     */
    @SerializedName(value = "innerVersion")
    private String innerVersion;

    /**
     * root权限
     */
    @SerializedName(value = "root")
    private boolean isRoot;
    /**
     * 脚本软件
     */
    @SerializedName(value = "script")
    private boolean isScript;
    /**
     * wifi连接
     */
    @SerializedName(value = "wifi")
    private boolean isWifi;
    /**
     * wifi名称
     */
    @SerializedName(value = "wifiName")
    private String wifiName;
    /**
     * Gateway
     */
    @SerializedName(value = "gateway")
    private String gateway;
    /**
     * The netmask in dotted form, as DeviceActivity formats it from the DHCP info.
     */
    @SerializedName(value = "netmask")
    private String netmask;
    /**
     * IP
     */
    @SerializedName(value = "ip")
    private String ip;

    /**
     * Whether a VPN is in use; unlike the other booleans, the field has no "is" prefix, but its
     * JSON key is "vpn" either way.
     */
    @SerializedName(value = "vpn")
    private boolean vpn;

    /**
     * Stays 0 unless setTime is called; it is serialized under the key "time".
     */
    @SerializedName(value = "time")
    private long time;

    /**
     * The accessors only read and write fields, and Gson reads the fields directly, so renaming an
     * accessor does not change the JSON.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBaseBand() {
        return baseBand;
    }

    public void setBaseBand(String baseBand) {
        this.baseBand = baseBand;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    public void setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getInnerVersion() {
        return innerVersion;
    }

    public void setInnerVersion(String innerVersion) {
        this.innerVersion = innerVersion;
    }

    /**
     * The field isRoot pairs with isRoot() and setRoot(); its JSON key comes from SerializedName
     * "root", not from these method names.
     */
    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public boolean isScript() {
        return isScript;
    }

    public void setScript(boolean script) {
        isScript = script;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isVpn() {
        return vpn;
    }

    public void setVpn(boolean vpn) {
        this.vpn = vpn;
    }

    /**
     * Returns the raw long; nothing in this class converts or checks it.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Builds a debug string of every field in declaration order. String values are single-quoted,
     * and so are vpn and time, giving for example "vpn='false', time='0'}"; null fields print as
     * null.
     */
    public String describeInfo() {
        return "DeviceInfo{" +
                "mac='" + mac + '\'' +
                ", baseBand='" + baseBand + '\'' +
                ", cpu='" + cpu + '\'' +
                ", cpuAbi='" + cpuAbi + '\'' +
                ", pixel='" + pixel + '\'' +
                ", sd='" + sd + '\'' +
                ", memory='" + memory + '\'' +
                ", imei='" + imei + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", gpuInfo='" + gpuInfo + '\'' +
                ", androidId='" + androidId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", sysVerion='" + sysVersion + '\'' +
                ", sdkInt=" + sdkInt +
                ", kernelVersion='" + kernelVersion + '\'' +
                ", innerVersion='" + innerVersion + '\'' +
                ", root=" + isRoot +
                ", script=" + isScript +
                ", wifi=" + isWifi +
                ", wifiName='" + wifiName + '\'' +
                ", gateway='" + gateway + '\'' +
                ", netmask='" + netmask + '\'' +
                ", ip='" + ip + '\'' +
                ", vpn='" + vpn + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
