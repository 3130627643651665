/*
 * Writes through each typed put of the shared TLCommonVariables singleton and reads back through
 * the getters, including reads under another constant that names the same key. It also checks that
 * null values and removed keys yield the default or null.
 */
package weldabex.com.quokka.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class TLCommonVariablesTest {

    @Test
    public void everySpellingOfPutWritesWhatTheGettersRead() {
        TLCommonVariables variables = TLCommonVariables.getInstance();
        variables.putString("t1_name", "room");
        variables.putInt(TLConst.ANCHOR_LEVEL, 7);
        variables.putBoolean(TLConst.matchIsOpen, true);
        variables.putLong("t1_time", 42L);
        assertEquals("room", variables.getString("t1_name", ""));
        // levelLimit and LIVE_LEVEL_LIMIT are the same key as ANCHOR_LEVEL.
        assertEquals(7, variables.getInt(TLConst.LIVE_LEVEL_LIMIT, 0));
        // matchIsOpen and TOP_MATCH_ENABLED likewise share one key.
        assertEquals(true, variables.getBoolean(TLConst.TOP_MATCH_ENABLED, false));
        assertEquals(42L, variables.getLong("t1_time", 0L));

        // After a null put the getter returns its default rather than null.
        variables.putString("t1_name", null);
        assertEquals("gone", variables.getString("t1_name", "gone"));
    }

    @Test
    public void objectsComeBackOnlyAsTheirOwnClass() {
        TLCommonVariables variables = TLCommonVariables.getInstance();
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        variables.putObject("t2_list", list);
        ArrayList<String> back = variables.getObject("t2_list", ArrayList.class);
        assertEquals(list, back);
        // Asking for another class gives null rather than a cast error.
        String wrong = variables.getObject("t2_list", String.class);
        assertNull(wrong);
        variables.removeKey("t2_list");
        // A null class is accepted here, and a removed key reads as null.
        assertNull(variables.getObject("t2_list", null));
    }
}
