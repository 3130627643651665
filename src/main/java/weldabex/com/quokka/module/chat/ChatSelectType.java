/*
 * Allowed type values for ChatSelectSearchFragment.createFragment, which maps each value to its
 * search subclass. The SOURCE retention means the IntDef is only a compile-time check.
 */
package weldabex.com.quokka.module.chat;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ChatSelectType.RECENT,
        ChatSelectType.FRIEND,
        ChatSelectType.GROUP,
})
@Retention(RetentionPolicy.SOURCE)
public @interface ChatSelectType {
    int RECENT = 0x00;
    int FRIEND = 0x01;
    int GROUP = 0x02;//代表本身已有群

}
