/*
 * Serializable item with public content, color and url strings and no logic.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class TLIMSysItem extends TLSerializableObject {
    public String content;
    public String color;
    public String url;
}
