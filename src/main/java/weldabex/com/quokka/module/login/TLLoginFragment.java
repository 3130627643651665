package weldabex.com.quokka.module.login;

import android.content.Context;
import android.os.Bundle;

/**
 * The login form of TLLoginActivity (live mode): the phone and password form of
 * TLNewLoginFragment, with the arguments taken from the hosting activity's intent. Once the
 * activity is being destroyed, no loading dialog is shown any more.
 */
public class TLLoginFragment extends TLNewLoginFragment {

    private boolean loadingSuppressed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // TLLoginActivity creates this fragment without arguments.
        if (getArguments() == null && context instanceof BaseLoginActivity) {
            BaseLoginActivity host = (BaseLoginActivity) context;
            Bundle args = new Bundle();
            args.putBoolean(KEY_FORCE_LOGIN, host.getIntent().getBooleanExtra("force_login", false));
            args.putInt(KEY_LOGIN_SOURCE, host.getLoginSource());
            setArguments(args);
        }
    }

    public void setLoadingSuppressed(boolean suppressed) {
        loadingSuppressed = suppressed;
    }

    @Override
    public void setLoadingVisible(boolean cancelable) {
        if (loadingSuppressed) {
            return;
        }
        super.setLoadingVisible(cancelable);
    }
}
