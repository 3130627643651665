/*
 * Base activity that hosts one fragment in R.id.fragment_container. onCreate sets the layout, then
 * reuses the fragment the manager already holds or makes one through createFragment. It then
 * always passes that fragment to attachFragment, so subclasses can wire their presenter on every
 * creation.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public abstract class TLBaseEmptyActivity extends TLParentActivity {
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager already holds the old fragment, so a new one is
        // made only when none is found; this keeps two fragments from stacking.
        if (null == fragment) {
            fragment = createFragment();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }

        attachFragment(fragment);
    }

    protected abstract Fragment createFragment();

    protected abstract void attachFragment(Fragment fragment);

    /**
     * Any override must still contain R.id.fragment_container, or the lookup and replace in
     * onCreate have no container to use.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.base_activity;
    }
}
