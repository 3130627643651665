package weldabex.com.quokka.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (surrogate pairs and other symbols) from typed or pasted text.
 */
public class TLEditInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
            if (emoji) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the source as typed.
        return kept;
    }
}
