package weldabex.com.quokka.common.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Chinese characters to pinyin, for sorting and indexing names.
 */
public class Cn2Spell {

    private static Transliterator transliterator;

    /**
     * The full pinyin of text in lower case without tones or spaces ("张三" gives "zhangsan");
     * other characters are kept. Without the system transliterator the text is only lower-cased.
     */
    public static String toPinyinFull(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            synchronized (Cn2Spell.class) {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
            }
        }
        return text.toLowerCase(Locale.ROOT);
    }
}
