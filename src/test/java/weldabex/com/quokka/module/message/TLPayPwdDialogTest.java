/*
 * Hosts TLPayPwdDialog in a bare Activity and records every password it hands to its callback.
 * Typing five digits must leave the record empty, and six must add exactly one entry. It also
 * checks the hint, the masking, the close icon, the money and title texts, and that the close
 * dismisses the dialog.
 */
package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
 * The pay password of a red packet is handed on once its sixth digit is typed, never before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class TLPayPwdDialogTest {

    @Test
    public void passwordGoesOutAtTheSixthDigitOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TLPayPwdDialog dialog = new TLPayPwdDialog(activity);
        final List<String> passwords = new ArrayList<>();
        // Each callback call appends one entry, so the list's size counts how often the dialog
        // fired.
        dialog.setCallback(passwords::add);
        dialog.setData(3, "Red packet", 12.5, "wallet");
        dialog.show();

        EditText input = dialog.findViewById(R.id.tl_edit_text);
        // The field asks for the password and hides its digits; the close draws.
        assertEquals("Six-digit payment password", input.getHint().toString());
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_right)).getDrawable());
        // setText replaces the whole text, so each call is a single change: first to five digits,
        // then straight to six.
        input.setText("12345");
        assertTrue(passwords.isEmpty());
        input.setText("123456");
        assertEquals(1, passwords.size());
        assertEquals("123456", passwords.get(0));

        TextView money = dialog.findViewById(R.id.tv_money);
        // Only the prefix is pinned; the formatting of the amount after the label is left open.
        assertTrue(money.getText().toString().startsWith("Red packet "));
        assertEquals("Enter your payment password", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.iv_right).performClick();
        assertFalse(dialog.isShowing());
    }
}
