/*
 * Holds gift data shared across the chat panel in static lists and provides small gift helpers.
 * giftGroups holds the paged catalogue and is replaced by the gift-list response handler. gifts is
 * a flat list that setGifts fills and getGiftById searches. The class also parses gift pages from
 * a reply and fades a view out before hiding it.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.Gift;

public class TLGiftUtil
{
  /**
   * Public and mutable; the gift-list response handler clears and refills it in place, so readers
   * keep the same list object.
   */
  public static ArrayList<ArrayList<Gift>> giftGroups = new ArrayList<>();
  private static final ArrayList<Gift> gifts = new ArrayList<>();
  
  public static void fadeOutAndHide(View view)
  {
    // Fades from full opacity to 0.1 over 500 ms; the listener hides the view at the end.
    AlphaAnimation animation = new AlphaAnimation(1.0F, 0.1F);
    animation.setDuration(500L);
    animation.setAnimationListener(new HideOnEndListener(view));
    view.startAnimation(animation);
  }
  
  public static void setGifts(ArrayList<Gift> list)
  {
    gifts.clear();
    // Refilled in place, so the list returned earlier by getGifts sees the new contents.
    gifts.addAll(list);
  }
  
  public static Gift getGiftById(int giftId)
  {
    // Zero and negative ids return null without searching.
    if (giftId <= 0) {
      return null;
    }
    // A probe carrying only the id; indexOf finds the stored gift through Gift.equals against this
    // probe.
    Gift key = new Gift();
    key.giftId = giftId;
    Gift found = null;
    if (gifts.contains(key))
    {
      key = (Gift)gifts.get(gifts.indexOf(key));
      found = key;
    }
    return found;
  }
  
  /**
   * The pages of a gift list reply: retData.data is an array of pages, each an array of gifts.
   * Null when the reply has no such array.
   */
  public static ArrayList<ArrayList<Gift>> parseGiftPages(JSONObject response)
  {
    JSONObject retData = response == null ? null : response.optJSONObject("retData");
    JSONArray data = retData == null ? null : retData.optJSONArray("data");
    if (data == null) {
      return null;
    }
    ArrayList<ArrayList<Gift>> pages = new ArrayList<>();
    for (int i = 0; i < data.length(); i++)
    {
      ArrayList<Gift> page = new ArrayList<>();
      // Uses optJSONArray, so an element that is not an array yields an empty page instead of an
      // exception.
      JSONArray items = data.optJSONArray(i);
      for (int j = 0; items != null && j < items.length(); j++) {
        page.add(Gift.parseJson(items.optJSONObject(j)));
      }
      pages.add(page);
    }
    return pages;
  }

  public static ArrayList<Gift> getGifts()
  {
    // Returns the shared list itself, so changes by a caller affect every later lookup.
    return gifts;
  }

  /**
   * Hides the view with GONE once the fade finishes.
   */
  static final class HideOnEndListener
    implements Animation.AnimationListener
  {
    final View view;

    HideOnEndListener(View view)
    {
      this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
      // The fade ends at alpha 0.1, so without this the view would stay faintly visible and keep
      // its space.
      this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
  }
}
