/*
 * Rebuilds the chat panel's gift catalogue from a gift-list HTTP reply and hands it to the
 * fragment. The reply's retData.data is an array of pages, each an array of gift objects. Each
 * gift is added both to its page and to the fragment's flat allGifts list. The raw array is saved
 * through TLSystemMsgUtil, and the finished pages replace the shared TLGiftUtil.giftGroups and go
 * to setGiftList. If a gift effect event was passed in and its gift is in the new list, the event
 * is re-posted on EventBus carrying the matching new instance.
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

class TLChatPanelFragment$9
  extends TLHttpDefaultResponseHandler
{
  final TLChatPanelFragment fragment;
  final TLGiftEffectEvent giftEvent;

  TLChatPanelFragment$9(TLChatPanelFragment fragment, TLGiftEffectEvent giftEvent)
  {
    super();
    this.fragment = fragment;
    this.giftEvent = giftEvent;
  }
  
  @Override
  protected void onDataSuccess(@NonNull String content, JSONObject json)
  {
    // Cleared before anything is checked, so a reply without retData or data leaves allGifts empty
    // rather than stale.
    this.fragment.allGifts.clear();
    try
    {
      ArrayList<ArrayList<Gift>> groups = new ArrayList<>();
      JSONObject retData = json.optJSONObject("retData");
      if (retData == null) {
        return;
      }
      JSONArray data = retData.optJSONArray("data");
      if (data == null) {
        return;
      }
      TLLogger.debug("TLChatPanelFragment", "jsonArray:" + data.toString());
      TLSystemMsgUtil.saveGiftRes(data.toString());
      // The flag is set to false only once data has been found and saved; the early returns above
      // leave it untouched.
      TLCommonVariables.getInstance().putBoolean("gift_is_update", false);
      int groupCount = data.length();
      for (int i = 0; i < groupCount; i++)
      {
        ArrayList<Gift> group = new ArrayList<>();
        // Each element of data is cast straight to a JSONArray, so every element must itself be an
        // array of JSON objects.
        JSONArray groupArray = (JSONArray)data.get(i);
        for (int j = 0; j < groupArray.length(); j++)
        {
          Gift gift = Gift.parseJson((JSONObject)groupArray.get(j));
          group.add(gift);
          this.fragment.allGifts.add(gift);
        }
        groups.add(group);
      }
      // The shared groups are replaced only after every page has parsed, so a JSONException
      // part-way keeps the old groups even though allGifts already holds the gifts parsed so far.
      TLGiftUtil.giftGroups.clear();
      TLGiftUtil.giftGroups.addAll(groups);
      this.fragment.setGiftList(groups, groupCount);
      // Replace the pending effect's gift with the freshly loaded instance and re-post it
      if ((this.giftEvent != null) && (this.fragment.allGifts.contains(this.giftEvent.getGift())))
      {
        // contains and indexOf match through Gift.equals, so the event's own gift finds its
        // counterpart in the new list.
        Gift gift = (Gift)this.fragment.allGifts.get(this.fragment.allGifts.indexOf(this.giftEvent.getGift()));
        this.giftEvent.setGift(gift);
        EventBus.getDefault().post(this.giftEvent);
      }
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
  }
}
