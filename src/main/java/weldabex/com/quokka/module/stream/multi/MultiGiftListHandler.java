/*
 * Parses the multi-mode gift list reply into pages. retData.data is an array of pages, each
 * holding gift objects, and each gift that parses goes into its page and into the flat multiGifts
 * list. The pages are kept as multiGiftPages and shown only in multi mode.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class MultiGiftListHandler extends TLHttpDefaultResponseHandler {
    final TLMultiFragment fragment;

    MultiGiftListHandler(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDataSuccess(@NonNull String url, JSONObject response) {
        // Cleared first, so a reply that is null or lacks retData or data leaves multiGifts empty
        // while multiGiftPages keeps its earlier pages.
        fragment.multiGifts.clear();
        if (response == null) {
            return;
        }
        JSONObject responseObj = response.optJSONObject("retData");
        if (responseObj == null) {
            return;
        }
        TLLogger.debug("TLMultiFragment", "jsonArray:" + responseObj.toString());
        JSONArray jsonArray = responseObj.optJSONArray("data");
        if (jsonArray == null) {
            return;
        }
        ArrayList<ArrayList<Gift>> items = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            ArrayList<Gift> subItems = new ArrayList<>();
            JSONArray subArray = jsonArray.optJSONArray(i);
            if (subArray != null) {
                for (int j = 0; j < subArray.length(); j++) {
                    JSONObject giftObj = subArray.optJSONObject(j);
                    Gift gift = giftObj != null ? Gift.parseJson(giftObj) : null;
                    if (gift != null) {
                        subItems.add(gift);
                        fragment.multiGifts.add(gift);
                    }
                }
            }
            // A non-array page, or one whose entries all fail to parse, is still added as an empty
            // list so page indexes match the reply; data [[g1,g2],5] gives two pages, the second
            // empty.
            items.add(subItems);
        }

        fragment.multiGiftPages = items;
        if (fragment.isMultiMode()) {
            fragment.setGiftPages(items, len);
        }
    }
}
