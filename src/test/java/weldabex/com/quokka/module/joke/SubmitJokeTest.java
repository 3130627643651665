package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import standin.api.PartEPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.PartE;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * E4: the joke tab's write button opens the submit screen; a text of five characters or more is
 * published after the first-post notice, and the stand-in keeps it as the user's text joke. A
 * shorter text sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitJokeTest {

    @Test
    public void aTextJokeIsPublishedAfterTheFirstPostNotice() {
        final Account cat = PartE.login("13900000121", "Cat");
        TLMainActivity main = PartE.main();
        TLJokeFragment feed = PartE.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);

        feed.getView().findViewById(R.id.iv_left).performClick();
        Intent toSubmit = PartE.nextStarted(main, SubmitJokeActivity.class);
        SubmitJokeActivity submit = Robolectric.buildActivity(SubmitJokeActivity.class, toSubmit).setup().get();
        EditText text = submit.fragment.getView().findViewById(R.id.tv_joke);

        text.setText("four");
        submit.findViewById(R.id.tv_right).performClick();
        PartE.idleFor(300);
        assertFalse(mine(cat, "four"));

        text.setText("my first joke");
        submit.findViewById(R.id.tv_right).performClick();
        PartE.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_positive_tv).performClick();

        PartE.waitUntil("the published joke", () -> mine(cat, "my first joke"));
        assertEquals("", text.getText().toString());
    }

    private static boolean mine(Account user, String content) {
        return PartE.rows(PartEPaths.FUNNY).stream().anyMatch(row -> row.get("uin").getAsInt() == user.uin
                && row.get("type").getAsInt() == 3 && content.equals(row.get("content").getAsString()));
    }
}
