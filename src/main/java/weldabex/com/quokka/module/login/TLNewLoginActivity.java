package weldabex.com.quokka.module.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import weldabex.com.quokka.R;

/**
 * Login screen outside live mode. It hosts TLNewLoginFragment, which logs in by phone and
 * password, registers inline, or signs in through a third party.
 */
public class TLNewLoginActivity extends BaseLoginActivity {

    private static final String FRAGMENT_TAG = "login";

    private TLNewLoginFragment loginFragment;

    /**
     * Like TLLoginActivity.launch: no NEW_TASK flag and no force_login extra.
     */
    public static void start3(Context context, Uri launcherUri) {
        Intent intent = new Intent(context, TLNewLoginActivity.class);
        intent.putExtra(keyLauncherUri, launcherUri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tllogin);

        loginFragment = (TLNewLoginFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (loginFragment == null) {
            // force_login is set by startForceLogin; it keeps the form up even with a complete
            // session.
            loginFragment = TLNewLoginFragment.newInstance(getIntent().getBooleanExtra("force_login", false), getLoginSource());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, loginFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AreaCodeActivity answers the activity; the fragment reads the chosen code.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
