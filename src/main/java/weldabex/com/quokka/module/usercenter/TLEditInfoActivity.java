/*
 * Opens an edit screen for a TLUserInfo. start passes the user as a serializable "user" extra,
 * onCreate reads it back into a TLEditInfoFragment, and activity results are passed on to that
 * fragment.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

public class TLEditInfoActivity extends TLParentActivity {
  private TLEditInfoFragment fragment;

  private TLUserInfo user;

  public static void start(Context context, TLUserInfo user) {
    Intent intent = new Intent(context, TLEditInfoActivity.class);
    intent.putExtra("user", user);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.empty_layout);
    // getExtras returns null when the intent carries no extras, so this needs a launch that
    // supplies them, as start does.
    user = (TLUserInfo) getIntent().getExtras().getSerializable("user");
    fragment = TLEditInfoFragment.newInstance(user);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.rl_content, fragment)
        .commit();
  }

  /**
   * Results reach the fragment even for requests the activity itself started; fragment is set in
   * onCreate, which runs before any result arrives.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    fragment.onActivityResult(requestCode, resultCode, data);
  }
}
