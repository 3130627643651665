package weldabex.com.quokka.module.UserCenter;

import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.UserInfo;

public class TLEditInfoActivity extends TLParentActivity {
  private EditInfoFragment fragment;

  private UserInfo user;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.empty_layout);
    // Requires extras with a "user" entry.
    user = (UserInfo) getIntent().getExtras().getSerializable("user");
    fragment = EditInfoFragment.newInstance(user);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.rl_content, fragment)
        .commit();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results go to the fragment after the default handling. The fragment is set in onCreate.
    fragment.onActivityResult(requestCode, resultCode, data);
  }
}
