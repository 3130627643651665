/*
 * Rebuilds the fragment's gift catalogue from a gift-list reply. The data array holds groups, and
 * each group is an array of gift objects. Every gift goes both into its group list and into the
 * flat fragment.gifts list. The groups then replace TLGiftUtil.giftGroups and are passed to
 * setGiftList. A pending TLGiftEffectEvent is posted on EventBus only when its gift appears in the
 * new list.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;

class TLMultChatPanelFragment$9 extends TLHttpDefaultResponseHandler {
   final TLGiftEffectEvent event;
   final TLMultChatPanelFragment fragment;

   TLMultChatPanelFragment$9(TLMultChatPanelFragment fragment, TLGiftEffectEvent event) {
      this.fragment = fragment;
      this.event = event;
   }

   @Override
   protected void onDataSuccess(@NonNull String url, JSONObject response) {
      // This runs before any check, so a reply without retData or data leaves the fragment with no
      // gifts. A JSONException partway through leaves only the gifts parsed so far.
      this.fragment.gifts.clear();

      try {
         ArrayList groups = new ArrayList();
         JSONObject retData = response.optJSONObject("retData");
         if(retData == null) {
            return;
         }

         JSONArray data = retData.optJSONArray("data");
         if(data == null) {
            return;
         }

         TLLogger.debug("TLMultChatPanelFragment", "jsonArray:" + data.toString());
         // The raw array is saved and gift_is_update is reset before any group is parsed, so both
         // happen even if a later element fails to parse.
         TLSystemMsgUtil.saveGiftJson(data.toString());
         TLCommonVariables.getInstance().putBoolean("gift_is_update", false);
         int groupCount = data.length();

         // For data [[a,b],[c]], groups becomes the two lists [a,b] and [c], gifts becomes
         // [a,b,c], and groupCount is 2.
         for(int i = 0; i < groupCount; ++i) {
            ArrayList group = new ArrayList();
            JSONArray groupArray = (JSONArray)data.get(i);

            for(int j = 0; j < groupArray.length(); ++j) {
               Gift gift = Gift.parseJson((JSONObject)groupArray.get(j));
               group.add(gift);
               this.fragment.gifts.add(gift);
            }

            groups.add(group);
         }

         TLGiftUtil.giftGroups.clear();
         TLGiftUtil.giftGroups.addAll(groups);
         this.fragment.setGiftList(groups, groupCount);
         // Matching relies on Gift's equals. The event gets the freshly parsed instance from the
         // list before it is posted.
         if(this.event != null && this.fragment.gifts.contains(this.event.getGift())) {
            Gift gift = (Gift)this.fragment.gifts.get(this.fragment.gifts.indexOf(this.event.getGift()));
            this.event.setGift(gift);
            EventBus.getDefault().post(this.event);
            return;
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
