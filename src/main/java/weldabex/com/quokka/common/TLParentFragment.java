/*
 * Base fragment that supplies shared screen helpers: a lazily built loading dialog, alert display,
 * and a slide animation on activity launches. The host activity is cached in onActivityCreated,
 * and the helpers that need it check that field first, so calls made before then are skipped or
 * only logged. The dialog is created on the first show request, reused afterwards, and dismissed
 * again in onDestroy.
 */
package weldabex.com.quokka.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.weldabex.base.IView;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.lang.reflect.Field;

import weldabex.com.quokka.R;

public abstract class TLParentFragment extends Fragment implements IView {
    protected String className;
    private LoadingDialog loadingDialog;
    public Activity activity;


    public TLParentFragment(){
        // Holds the runtime subclass's simple name, used as the log tag.
        className = this.getClass().getSimpleName();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (activity != null){
            // Before onActivityCreated sets activity, launches still happen but without the slide
            // transition.
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    protected void createLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            if (activity == null) {
                TLLogger.log(className, "createLoadingDialog: mActivity is null.", Log.ERROR);
                return;
            }
            // One dialog per fragment; later calls only update its cancelable flag.
            loadingDialog = new LoadingDialog(activity);
        }

        loadingDialog.setCancelable(cancelable);
    }

    @Override
    public void setLoadingVisible(boolean cancelable) {
        createLoadingDialog(cancelable);
        if (loadingDialog != null) {
            // Showing only while attached and not already visible keeps show from being called on
            // a dialog that is already up.
            if (isAdded()) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        // Skips dismissal once the activity is gone or finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public void showAlert(String title, String content, @StringRes int msg) {
        if (isAdded() && activity != null) {
            // An empty content string falls back to the text of the msg resource.
            if (TextUtil.isEmpty((CharSequence) content)) content = getString(msg);
            TLAlertUtil.showAlert(activity, title, content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    public void finishActivity(Activity act) {
        if (act != null) {
            act.finish();
        }
    }

    // 通过反射清空 mChildFragmentManager
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Any reflection failure is swallowed, so detach completes even if the field is
            // absent.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
    }
}
