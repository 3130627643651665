/*
 * Hosts a single fragment chosen from the mode extra. MODE_SEARCH gets the search fragment built
 * with the current selection, MODE_SELECT gets GroupUserSelectFragment, and every other mode gets
 * GroupUserBaseFragment. The last two receive all intent extras as their arguments. start and
 * startSelect launch the screen plainly, while startSearch launches it from a fragment so the
 * result returns to that fragment's onActivityResult.
 */
package weldabex.com.quokka.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.UserInfoResponse;

/**
 * Picks users for a group: mode 0 creates a group from the picked friends, 1 invites them into a
 * group, 2 removes picked members from it. startSelect only hands the picked users back as a
 * TLUserSelectEvent carrying the select code.
 */
public class GroupUserActivity extends TLParentActivity {
    /**
     * Extra keys also read back by the fragments as argument keys.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_SELECT_CODE = "select_code";

    /**
     * Mode values stored under EXTRA_MODE; a missing extra counts as MODE_CREATE.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_REMOVE = 2;
    public static final int MODE_SELECT = 3;
    public static final int MODE_SEARCH = 4;

    public static void start(Context context, int mode, int groupId) {
        Intent intent = new Intent(context, GroupUserActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * No group id is put in, so the fragment reads 0 for it and skips loading a group.
     */
    public static void startSelect(Context context, int selectCode) {
        Intent intent = new Intent(context, GroupUserActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_SELECT);
        intent.putExtra(EXTRA_SELECT_CODE, selectCode);
        context.startActivity(intent);
    }

    /**
     * Opens the member search over the given selection; the result comes back to the fragment.
     */
    static void startSearch(Fragment fragment, ArrayList<UserInfoResponse> selectedUsers, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), GroupUserActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_SEARCH);
        intent.putExtra(GroupUserSearchFragment.EXTRA_SELECTED_USER, selectedUsers);
        // Started through the fragment rather than the activity, so the result is delivered to
        // that fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_user);
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the earlier fragment; adding another
            // here would stack a second one.
            return;
        }
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE);
        Fragment fragment;
        if (mode == MODE_SEARCH) {
            fragment = GroupUserSearchFragment.newInstance(
                    (ArrayList<UserInfoResponse>) getIntent().getSerializableExtra(GroupUserSearchFragment.EXTRA_SELECTED_USER));
        } else {
            fragment = mode == MODE_SELECT ? new GroupUserSelectFragment() : new GroupUserBaseFragment();
            // All extras, including mode, group id and select code, become the fragment's
            // arguments.
            fragment.setArguments(getIntent().getExtras());
        }
        // The fragment fills R.id.fl_content.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }

}
