/*
 * Chat settings: a list of activity models and a gift delay value.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;
import java.util.ArrayList;

import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;

public class ChatSettingInfo implements Serializable {
    public ArrayList<TLActiveModel> activeModels;
    public long mGiftDelay;
}
