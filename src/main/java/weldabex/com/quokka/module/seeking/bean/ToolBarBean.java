/*
 * Holds the fields of one menu entry as plain properties. subItems nests entries of the same type
 * for submenus, and only type, text, font and url have setters.
 */
package weldabex.com.quokka.module.seeking.bean;

import java.util.List;

import weldabex.com.quokka.common.model.TLSerializableObject;

/**
 * One item of a public account's bottom menu. type 1 shows subItems, 2 sends cmd with its
 * placeholder, 3 opens url.
 */
public class ToolBarBean extends TLSerializableObject {
    private int type;
    private String text;
    /**
     * Kept as the raw integer from the data, with no unit applied here.
     */
    private int font;
    /**
     * Kept as a string exactly as received, with no parsing done in this class.
     */
    private String textColor;
    private String url;
    private int cmd;
    /**
     * Goes with cmd when type is 2. The list is returned as stored, so callers must handle null.
     */
    private List<String> placeholder;
    /**
     * Read for type 1. It can be null when the entry has no submenu.
     */
    private List<ToolBarBean> subItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCmd() {
        return cmd;
    }

    public List<String> getPlaceholder() {
        return placeholder;
    }

    public List<ToolBarBean> getSubItems() {
        return subItems;
    }
}
