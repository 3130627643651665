package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLUserChat;

/**
 * One line of the room chat list, drawn by TLChatMessageAdapter. type picks the layout: 0/4/10
 * enter and talk, 1 system text, 2 gift, 5 share notice, 6 red packet, 7 shut-up, 8 system message
 * with a detail link, 9 task gift, 12 rich text.
 */
public class TLMessage {
    public int type;
    public String text;
    public String userName;
    public TLUserChat user;
    public TLUserChat targetUser;
    public int level;
    public String detailUrl;
    /**
     * Replay position in ms the line belongs to; only the replay panel sets it.
     */
    public long videoTime;
    private String textColor;
    private int displayMode;
    private String linkText;

    public void setColor(String color) {
        this.textColor = color;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * 1 shows a system line without its prefix.
     */
    public void setHide(int hide) {
        this.displayMode = hide;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setExtraText(String extraText) {
        this.linkText = extraText;
    }

    public String getLinkText() {
        return linkText;
    }
}
