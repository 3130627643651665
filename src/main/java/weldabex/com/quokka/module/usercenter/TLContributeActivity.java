/*
 * Hosts a ContributeFragment built from the launching intent's extras, which include the profile
 * that newIntent stores under "user", and hands back presses to that fragment.
 */
package weldabex.com.quokka.module.UserCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.statusbar.tint.StatusBarTintHelper;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.UserProfile;

public class TLContributeActivity extends TLParentActivity {

  private ContributeFragment fragment;

  public static Intent newIntent(Context context, UserProfile profile) {
    Intent intent = new Intent(context, TLContributeActivity.class);
    intent.putExtra("user", profile);
    return intent;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only on API 19 and 20 are the bars made translucent and the status bar tinted with the
    // primary colour; Lollipop and later skip this.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      StatusBarTintHelper systemBarTintManager = new StatusBarTintHelper(this);
      systemBarTintManager.setTintEnabled(true);
      systemBarTintManager.setTintResource(R.color.primary_main);
    }
    setContentView(R.layout.empty_layout);
    // The fragment goes into rl_content, which the empty layout must provide; replace swaps out
    // any fragment already there when onCreate runs again.
    fragment = ContributeFragment.newInstance(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.rl_content, fragment)
        .commit();
  }

  /**
   * super.onBackPressed is never called, so the activity does not finish by itself; leaving
   * depends on the fragment's onBackPressed, and back does nothing while the fragment is not
   * added.
   */
  @Override public void onBackPressed() {
    if (fragment != null && fragment.isAdded()) {
      fragment.onBackPressed();
    }
  }
}
