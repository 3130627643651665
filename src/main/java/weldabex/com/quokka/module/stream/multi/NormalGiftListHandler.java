/*
 * Parses the normal gift list reply, caches it and can replay a pending gift effect. The raw data
 * array is saved through TLSystemMsgUtil and gift_is_update is set to false before parsing. Gift
 * pages then fill normalGiftPages and the flat normalGifts list, and are shown only outside multi
 * mode. If the handler holds an event whose gift is in the new list, that event is posted on the
 * default EventBus with the parsed gift.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;

class NormalGiftListHandler extends TLHttpDefaultResponseHandler {
    final TLMultiFragment fragment;
    /**
     * Optional gift effect to post once the list loads; when null, nothing is posted.
     */
    final TLGiftEffectEvent event;

    NormalGiftListHandler(TLMultiFragment fragment, TLGiftEffectEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, JSONObject response) {
        // Cleared before any check, so a reply missing retData or data leaves normalGifts empty
        // while normalGiftPages keeps its earlier pages.
        fragment.normalGifts.clear();
        try {
            ArrayList<ArrayList<Gift>> items = new ArrayList<>();
            JSONObject responseObj = response.optJSONObject("retData");
            if (responseObj == null) {
                return;
            }
            JSONArray jsonArray = responseObj.optJSONArray("data");
            if (jsonArray == null) {
                return;
            }
            TLLogger.debug("TLMultiFragment", "jsonArray:" + jsonArray.toString());
            TLSystemMsgUtil.saveGiftRes(jsonArray.toString());

            TLCommonVariables.getInstance().putBoolean("gift_is_update", false);

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                ArrayList<Gift> subItems = new ArrayList<>();
                // Entries are cast directly, so each page must be a JSON array and each gift a
                // JSON object; a JSONException stops the loop with normalGifts partly filled and
                // normalGiftPages unchanged.
                JSONArray subArray = (JSONArray) jsonArray.get(i);
                for (int j = 0; j < subArray.length(); j++) {
                    Gift gift = Gift.parseJson((JSONObject) subArray.get(j));
                    subItems.add(gift);
                    fragment.normalGifts.add(gift);
                }
                items.add(subItems);
            }
            fragment.normalGiftPages = items;
            if (!fragment.isMultiMode()) {
                fragment.setGiftPages(items, len);
            }
            if (null != event) {
                // contains and indexOf use Gift's equals; the matching instance from the new list
                // replaces the event's gift before posting.
                if (fragment.normalGifts.contains(event.getGift())) {
                    Gift g = fragment.normalGifts.get(fragment.normalGifts.indexOf(event.getGift()));
                    event.setGift(g);
                    EventBus.getDefault().post(event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
