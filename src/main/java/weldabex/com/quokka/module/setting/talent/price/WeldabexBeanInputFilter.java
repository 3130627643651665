/*
 * Filters price input only when the insertion lands at the start of the field. There it replaces
 * the text with its parsed integer if positive and drops it otherwise. Insertions anywhere else
 * pass unchanged.
 */
package weldabex.com.quokka.module.setting.talent.price;

import android.text.InputFilter;
import android.text.Spanned;

import weldabex.com.quokka.common.util.TLNumberUtils;

/**
 * 过滤淘乐豆输入
 */

public class WeldabexBeanInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        if (dstart == 0) {
            int b = TLNumberUtils.parseIntSafe(source.toString());
            return b > 0 ? String.valueOf(b) : "";
        }

        return null;
    }
}
