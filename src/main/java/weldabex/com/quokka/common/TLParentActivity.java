package weldabex.com.quokka.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.weldabex.base.IView;

/**
 * Base activity that owns one reusable loading dialog, like {@link TLParentFragment}.
 */
public abstract class TLParentActivity extends AppCompatActivity implements IView {

    protected String tag;

    private LoadingDialog loadingDialog;

    public TLParentActivity() {
        tag = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * true for the login screens; {@link QuokkaApp#forceLogin()} opens no second one on top.
     */
    protected boolean isLoginActivity() {
        return false;
    }

    /**
     * Shows the loading dialog unless it is up already. cancelable decides whether back closes it.
     */
    public void showLoading(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Cancelability is applied on every call, also to an existing dialog.
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Same as {@link #showLoading(boolean)}. */
    @Override
    public void setLoadingVisible(boolean cancelable) {
        showLoading(cancelable);
    }

    /** Same as {@link #showLoading(boolean)}. */
    public void showLoadingDialog(boolean cancelable) {
        showLoading(cancelable);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /** Same as {@link #hideLoading()}. */
    public void dismissLoadingDialog() {
        hideLoading();
    }

    /** Same as {@link #hideLoading()}. */
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
