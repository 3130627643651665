/*
 * Event carrying one text string, given at construction and replaceable through its setter.
 */
package weldabex.com.quokka.common.event;

/**
 * 监听顶部菜单
 */
public class TLTopMenuEvent extends TLBaseEvent {
    private String text;

    public TLTopMenuEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
