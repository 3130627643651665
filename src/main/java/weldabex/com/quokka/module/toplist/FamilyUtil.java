/*
 * Shortens a family name to at most six characters plus an ellipsis and shows it in a TextView,
 * hiding the view when the result is empty.
 */
package weldabex.com.quokka.module.toplist;

import android.view.View;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;

public class FamilyUtil {
    private FamilyUtil() {}

    public static void setTextOrHide(TextView familyTextView, String text) {
        text = truncate(text);
        familyTextView.setText(text);
        if (TextUtil.isEmpty(text)) {
            familyTextView.setVisibility(View.GONE);
        } else {
            familyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: "abcdefgh" becomes "abcdef...". A string of six or fewer characters is returned
     * unchanged, and null becomes "", which setTextOrHide then hides.
     */
    public static String truncate(String text) {
        if (text != null && text.length() > 6) {
            text = text.substring(0, 6) + "...";
        }
        if (text == null) {
            return "";
        }
        return text;
    }
}
