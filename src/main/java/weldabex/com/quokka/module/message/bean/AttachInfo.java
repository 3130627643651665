/*
 * Abstract base for message attachments; TLIMMessage keeps one in a transient field, so it is not
 * serialized with the message.
 */
package weldabex.com.quokka.module.message.bean;

import weldabex.com.quokka.common.model.TLSerializableObject;

public abstract class AttachInfo extends TLSerializableObject {
    private static final long serialVersionUID = 2761601329277051182L;

    public AttachInfo() {
        super();
    }
}
