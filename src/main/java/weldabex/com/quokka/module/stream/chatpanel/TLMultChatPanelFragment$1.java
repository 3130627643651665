/*
 * Handles the room-info reply. It parses the "retData" object into a TLRoomInfoEntity and copies
 * its notice and room name onto the fragment's liveEntity. It then publishes that entity through
 * TLRoomUtil and refreshes the title text and the notice marquee. Failures go to the base handler.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLRoomInfoEntity;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.module.stream.TLRoomUtil;

class TLMultChatPanelFragment$1
        extends TLHttpDefaultResponseHandler {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$1(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    protected void onDataFailed(String paramString, int paramInt, JSONObject paramJSONObject) {
        super.onDataFailed(paramString, paramInt, paramJSONObject);
    }

    @Override
    protected void onDataSuccess(@NonNull String paramString, JSONObject paramJSONObject) {
        // A null body ends the call with no change to the entity or the views.
        if (paramJSONObject == null) {
            return;
        }
        TLRoomInfoEntity roomInfoEntity = TLRoomInfoEntity.getTLRoomEntityFromJSONObject(paramJSONObject.optJSONObject("retData"));
        // A null parse result also leaves everything unchanged.
        if (roomInfoEntity != null) {
            this.fragment.liveEntity.setNotice(roomInfoEntity.roomInfo.getNotice());
            this.fragment.liveEntity.liveTitle = roomInfoEntity.roomInfo.getRoom_name();
            // This runs after both fields are set, so the entity passed on already carries the new
            // notice and title.
            TLRoomUtil.setLiveEntity(this.fragment.liveEntity);
            this.fragment.titleText.setText(TLStringUtils.maskArabic(this.fragment.liveEntity.liveTitle));
            // The notice is split using noticeLineCount, and each piece becomes one marquee text.
            String[] notices = this.fragment.splitText(this.fragment.liveEntity.getNotice(), this.fragment.noticeLineCount);
            this.fragment.noticeMarquee.setTexts(notices);
        }
    }
}
