package weldabex.com.quokka.common.model;

import java.util.Locale;

import weldabex.com.quokka.common.util.Cn2Spell;

/**
 * A country or region with its dialling code. init() works out the index letter of its name.
 */
public class AreaCode extends TLSerializableObject {

    private String area;

    private String code;

    private transient String firstLetter;

    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    /**
     * The upper-case first letter of the name's spelling, or "#" when it does not start with a
     * letter.
     */
    public String getFirstLetter() {
        if (firstLetter == null) {
            init();
        }
        return firstLetter;
    }

    public void init() {
        String spelled = Cn2Spell.toPinyinFull(area == null ? "" : area.trim());
        char first = spelled.isEmpty() ? '#' : Character.toUpperCase(spelled.charAt(0));
        firstLetter = (first >= 'A' && first <= 'Z') ? String.valueOf(first).toUpperCase(Locale.ROOT) : "#";
    }
}
