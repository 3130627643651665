package weldabex.com.quokka.common.model;

/**
 * A reason the user can pick when reporting a problem with a task song.
 */
public class TLFeedback extends TLSerializableObject {

    private String desc;

    private int errorCode;

    private transient boolean selected;

    public String getDesc() {
        return desc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
