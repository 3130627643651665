/*
 * Carries a beauty on/off flag and a level; the constructor leaves message null.
 */
package weldabex.com.quokka.module.stream.event;

/**
 * 美颜开关通知
 */
public class TLBeautyEnableEvent {
    public boolean enabled;
    public int level; // 美颜等级
    public String message; // 关闭美颜时提示的原因

    public TLBeautyEnableEvent(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }
}
