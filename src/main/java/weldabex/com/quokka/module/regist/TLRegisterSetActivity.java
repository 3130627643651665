package weldabex.com.quokka.module.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Completes the profile of a signed-in user whose name, sex or birthday is missing: the
 * registration wizard from the name step on, with the stored user.
 */
public class TLRegisterSetActivity extends TLNewRegistActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TLRegisterSetActivity.class);
        intent.putExtra(KEY_REGIST_TYPE, TYPE_NAME);
        intent.putExtra(KEY_REGIST_DATA, TLUserManager.getUserInfo());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
