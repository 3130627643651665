/*
 * A single test opens a fresh filter dialog for each of the five buttons, taps that button, checks
 * the dialog has closed and collects whatever the select callback passes. The collected values are
 * compared at the end with [0, 1, 2, 3], which also shows that cancel passes nothing.
 */
package weldabex.com.quokka.module.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.CoreTestApp;

/**
 * The nearby filter answers everyone 0, men 1, women 2, more filters 3; cancel answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class TLNearbySelectDialogTest {

    @Test
    public void eachChoiceClosesTheDialogWithItsType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        int[] ids = {R.id.tv_all, R.id.tv_male, R.id.tv_female, R.id.tv_more, R.id.tv_cancel};
        for (int id : ids) {
            // A new dialog per button keeps each click on a dialog that is still showing, since
            // every click closes it.
            TLNearbySelectDialog dialog = new TLNearbySelectDialog(activity);
            dialog.setOnSelectCallback(chosen::add);
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // Five clicks but four values: only cancel, the last id, adds nothing to the list.
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3), chosen);
    }
}
