/*
 * Drives the joke submit screen end to end under Robolectric and checks the result in the rows
 * JokeFixture reads for JokePaths.FUNNY. openSubmit taps the feed's left button on the main screen
 * and builds SubmitJokeActivity from the intent that tap started. Each test then types into the
 * fragment's tv_joke field, taps the title bar's tv_right and confirms the TLCommonDialog. Each
 * test logs in its own account first, so its published row is told apart from others by uin.
 */
package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import standin.api.Account;
import standin.api.JokePaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The joke tab's write button opens the submit screen; a text of five characters or more is
 * published after the first-post notice, and the stand-in keeps it as the user's text joke. A
 * shorter text sends nothing. A picture picked in the photo picker (the bar's photo, video and topic
 * buttons drawn) goes up with the text as a photo joke.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitJokeTest {

    @Test
    public void aTextJokeIsPublishedAfterTheFirstPostNotice() {
        // Logging in must come before openSubmit, since the published row is later matched on
        // cat.uin.
        final Account cat = JokeFixture.login("13900000121", "Cat");
        SubmitJokeActivity submit = openSubmit();
        EditText text = submit.fragment.getView().findViewById(R.id.tv_joke);

        // Four characters, one short of the minimum, so this tap must leave no row behind.
        text.setText("four");
        submit.findViewById(R.id.tv_right).performClick();
        // Gives any request started by the tap 300 ms to reach the store, so the negative check
        // below does not pass only because it ran too early.
        AppFixture.idleFor(300);
        assertFalse(mine(cat, "four"));

        // Thirteen characters, past the limit; this time the tap shows the notice, and its
        // positive button is what sends the joke.
        text.setText("my first joke");
        submit.findViewById(R.id.tv_right).performClick();
        // JokeFixture.dialog finds the TLCommonDialog now showing; the joke is only sent once it
        // is confirmed.
        JokeFixture.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_positive_tv).performClick();

        // Publishing is asynchronous, so the rows are polled rather than checked at once; the
        // second wait requires the field to be emptied only after the server has answered.
        AppFixture.waitUntil("the published joke", () -> mine(cat, "my first joke"));
        AppFixture.waitUntil("the text cleared on the answer", () -> text.getText().length() == 0);
    }

    @Test
    public void aPhotoJokeIsUploadedWithItsPicture() throws Exception {
        final Account dee = JokeFixture.login("13900000122", "Dee");
        // A real 40 by 30 JPEG in the app's cache dir gives the upload a readable file; the picker
        // never runs, so this path is the only picture the screen gets.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final SubmitJokeActivity submit = openSubmit();
        // Each of the three bar buttons must have its icon drawable resolved.
        for (int button : new int[] {R.id.iv_photo, R.id.iv_video, R.id.iv_topic}) {
            assertNotNull(((ImageView) submit.fragment.getView().findViewById(button)).getDrawable());
        }

        // The photo button starts the picker for a result; the intent it started is fetched so the
        // result is delivered to that same request.
        submit.fragment.getView().findViewById(R.id.iv_photo).performClick();
        Intent toPicker = shadowOf(submit).getNextStartedActivityForResult().intent;
        // The path goes under "SELECTED_PHOTOS" as a one-element ArrayList, the type
        // putStringArrayListExtra requires.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(picture.getPath())));
        shadowOf(submit).receiveResult(toPicker, Activity.RESULT_OK, picked);
        // The grid is filled after the result is handled, so photoPaths is polled until it holds
        // exactly one path.
        AppFixture.waitUntil("the picture in the grid", () -> submit.fragment.photoPaths.size() == 1);
        ((EditText) submit.fragment.getView().findViewById(R.id.tv_joke)).setText("look at this");
        submit.findViewById(R.id.tv_right).performClick();
        JokeFixture.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_positive_tv).performClick();

        // Type 2 with one imgList entry marks the photo joke, where mine looks for type 3 text
        // jokes.
        AppFixture.waitUntil("the photo joke", () -> JokeFixture.rows(JokePaths.FUNNY).stream().anyMatch(row -> row.get("uin").getAsInt() == dee.uin
                && row.get("type").getAsInt() == 2 && row.getAsJsonArray("imgList").size() == 1));
    }

    /** The submit screen, opened with the joke tab's write button. */
    private static SubmitJokeActivity openSubmit() {
        // waitFor polls until the joke tab's fragment is attached, so its view exists before
        // iv_left is clicked.
        TLMainActivity main = JokeFixture.main();
        TLJokeFragment feed = JokeFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        feed.getView().findViewById(R.id.iv_left).performClick();
        // setup runs create, start and resume, so the returned activity's fragment and its view
        // are ready for the caller.
        Intent toSubmit = JokeFixture.nextStarted(main, SubmitJokeActivity.class);
        return Robolectric.buildActivity(SubmitJokeActivity.class, toSubmit).setup().get();
    }

    private static boolean mine(Account user, String content) {
        // True when any FUNNY row has the user's uin, type 3 and content equal to the given text
        // exactly; an empty store gives false.
        return JokeFixture.rows(JokePaths.FUNNY).stream().anyMatch(row -> row.get("uin").getAsInt() == user.uin
                && row.get("type").getAsInt() == 3 && content.equals(row.get("content").getAsString()));
    }
}
