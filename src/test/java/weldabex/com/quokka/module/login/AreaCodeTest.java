package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bigkoo.quicksidebar.QuickSideBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;

/**
 * A5: the login page's area code opens the picker, with the codes' letters on its side bar; a
 * search keeps the matching codes, and the code tapped goes back into the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeTest {

    @Test
    public void searchedCodeTappedFillsTheLoginForm() {
        PartA.standins();
        PartA.grantStartPermissions();
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class).setup().get();
        TLNewLoginFragment form = (TLNewLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        form.loginView.findViewById(R.id.login_area_et).performClick();

        Intent pick = PartA.nextStarted(login, AreaCodeActivity.class);
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_friend);
        QuickSideBarView letters = picker.findViewById(R.id.quickSideBarView);
        PartA.waitUntil("the area codes and their letters", () -> letters.getLetters() != null && !letters.getLetters().isEmpty());
        ((EditText) picker.findViewById(R.id.edt_search)).setText("+61");
        PartA.waitUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        assertEquals("+61", ((EditText) form.loginView.findViewById(R.id.login_area_et)).getText().toString());
    }
}
