package weldabex.com.quokka.module.main;

import android.content.Intent;
import android.support.annotation.NonNull;

import weldabex.com.quokka.common.TLParentFragment;

/**
 * The fragment TLMainActivity shows: SeekMainFragment, or SuiboMainFragment in live mode. The
 * activity passes new intents and the back key on; each fragment overrides the hook it uses.
 */
public abstract class BaseMainFragment extends TLParentFragment {

    void handleNewIntent(@NonNull Intent intent) {
        handleIntent(intent);
    }

    void handleIntent(@NonNull Intent intent) {
    }

    /**
     * @return true when the fragment used the back key, so the activity does nothing more
     */
    boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return canGoBack();
    }

    public boolean canGoBack() {
        return false;
    }
}
