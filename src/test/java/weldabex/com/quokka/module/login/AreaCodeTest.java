package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.weldabex.common.util.HandlerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;

/**
 * The login page's area code opens the picker, with the codes' letters on its side bar; a
 * search keeps the matching codes, and the code tapped goes back into the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeTest {

    @Test
    public void searchedCodeTappedFillsTheLoginForm() {
        AppFixture.standins();
        AppFixture.grantStartPermissions();
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class).setup().get();
        TLNewLoginFragment form = (TLNewLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        form.loginView.findViewById(R.id.login_area_et).performClick();

        Intent pick = AppFixture.nextStarted(login, AreaCodeActivity.class);
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_friend);
        QuickSideBarView letters = picker.findViewById(R.id.quickSideBarView);
        // The codes load on the app's worker thread: once a later task there has run, the load is
        // done and its letters are on their way to the side bar (which shows A-Z before).
        AtomicBoolean loaded = new AtomicBoolean();
        HandlerUtil.postToWorkerThread(() -> loaded.set(true));
        AppFixture.waitUntil("the area codes", loaded::get);
        assertTrue(letters.getLetters().size() < 26);
        assertNotNull("the search icon draws", ((ImageView) picker.findViewById(R.id.iv_search)).getDrawable());
        ((EditText) picker.findViewById(R.id.edt_search)).setText("+61");
        AppFixture.waitUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        assertEquals("+61", ((EditText) form.loginView.findViewById(R.id.login_area_et)).getText().toString());
    }
}
