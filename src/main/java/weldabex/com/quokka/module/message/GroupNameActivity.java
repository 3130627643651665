/*
 * Renames a group. The screen loads the group from the repository, puts its current name into the
 * edit field, and enables saving only while the trimmed text is non-empty and differs from that
 * name. The edited flag is set only through setSaveEnabled; it gates both the save action and the
 * back-press prompt. A save sends the new name over HTTP. On success it updates the cached
 * GroupInfo, stores it, sends a group info event and returns RESULT_OK to the caller.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;

import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLAppTopBar;
import com.weldabex.widget.TLSimpleTextWatcher;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.common.widgets.TLEditText;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;

// 修改群名称
public class GroupNameActivity extends TLParentActivity {

    private static final String TAG = "GroupNameActivity";

    public static final int MAX_NAME_LENGTH = 10;

    public static final String EXTRA_GROUP_ID = "param_group_id";

    protected TLAppTopBar topBar;
    protected TLEditText nameEditText;

    /**
     * Mirrors whether the save action is enabled. It is written only by setSaveEnabled, so it
     * turns false again when the text returns to the original name.
     */
    private boolean edited;
    private TLQuokkaHttpRequestManager httpManager;

    GroupInfoRepository groupRepository;
    int groupId;
    GroupInfo groupInfo;
    /**
     * The name as loaded; the watcher compares against it. It stays null if loading fails.
     */
    String originalName;

    /**
     * The result comes back to the launching activity's onActivityResult under requestCode.
     */
    public static void launch(@NonNull Activity activity, int groupId, int requestCode) {
        Intent intent = createIntent(activity, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launched through the fragment, so the result goes to the fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void launchForFragment(@NonNull Context context, @NonNull Fragment fragment, int groupId, int requestCode) {
        Intent intent = createIntent(context, groupId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context, int groupId) {
        Intent intent = new Intent(context, GroupNameActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group_name);
        // initData must run first, because initViews and loadGroupInfo use groupRepository and
        // groupId.
        initData();
        initViews();
        loadGroupInfo();
    }

    private void initData() {
        httpManager = new TLQuokkaHttpRequestManager();
        groupRepository = DataHelper.getGroupInfoRepository();
        groupId = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
    }

    private void initViews() {
        topBar = findViewById(R.id.tl_app_top_bar);
        nameEditText = findViewById(R.id.tl_et_name);

        nameEditText.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Compares trimmed text. For example, with original name "Team", typing "Team "
                // trims to "Team" and keeps save disabled, just as an all-space entry does.
                String content = s.toString().trim();
                if (TextUtil.isNotEmpty(content) && !TextUtil.contentEquals(content, originalName)) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }
        });

        topBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top bar's right action saves the trimmed text. saveGroupName ignores it
                // unless edited is true.
                saveGroupName(nameEditText.getText().toString().trim());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only unsaved changes prompt. The dialog's negative choice discards the edit and closes;
        // the positive one saves it.
        if (edited) {
            new TLCommonDialog.Builder(this)
                    .setTitleVisible(false)
                    .setContent(getString(R.string.group_info_edit_name_tip))
                    .setNegativeText(getString(R.string.group_info_unsave))
                    .setNegativeCallback(new TLCommonDialog.OnNegativeCallback() {
                        @Override
                        public void onNegativeClick() {
                            finish();
                        }
                    })
                    .setPositiveText(getString(R.string.group_info_save))
                    .setPositiveCallback(new TLCommonDialog.OnPositiveCallback() {
                        @Override
                        public void onPositiveClick() {
                            saveGroupName(nameEditText.getText().toString().trim());
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    private void saveGroupName(@NonNull final String newName) {
        // Without a change nothing is sent, so tapping a disabled save does nothing.
        if (!edited) return;
        // The loading dialog is dismissed in onFinish, not in onDataSuccess.
        showLoadingDialog(false);

        httpManager.editGroupName(groupId, newName, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String taskName, @NonNull JSONObject data) {
                // groupInfo is null if loading failed. The server-side rename still counts as
                // success, and RESULT_OK is returned without a local update or an event.
                if (groupInfo != null) {
                    groupInfo.setGroupName(newName);
                    groupRepository.saveGroup(groupInfo);
                    TLIMSendGroupMessageEvent.sendGroupInfoEvent(groupId, 2, groupInfo);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            protected void onFinish(String taskName) {
                super.onFinish(taskName);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The right-hand text color shows the enabled state, since this method only changes edited and
     * the color.
     */
    private void setSaveEnabled(boolean enabled) {
        edited = enabled;
        if (enabled) {
            topBar.setRightTextColor(ContextCompat.getColor(this, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar.setRightTextColor(ContextCompat.getColor(this, R.color.weldabex_base_text_hint_color));
        }
    }

    private void loadGroupInfo() {
        // Save starts disabled. originalName is assigned before setText in the success callback,
        // so the watcher sees the loaded text as unchanged and keeps save disabled.
        setSaveEnabled(false);
        groupRepository.loadGroup(groupId, new DataCallback<GroupInfo>() {
            @Override
            public void onSuccess(@NonNull GroupInfo groupInfo) {
                GroupNameActivity.this.groupInfo = groupInfo;
                originalName = groupInfo.getGroupName();
                nameEditText.setText(originalName);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the field is made non-clickable and no name is preloaded.
                nameEditText.setClickable(false);
            }
        });
    }

}
