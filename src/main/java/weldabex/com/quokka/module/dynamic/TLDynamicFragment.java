/*
 * Shows the moments feed through a TLDynamicHelper built around the swipe view and comment box,
 * and loads it when the activity is created. The top bar's right text opens a publish dialog with
 * three choices. Camera and album results come back through onActivityResult and go to
 * PublishActivity as a photo list with 0. The text choice calls PublishActivity with 1 and no
 * photos. The fragment registers with EventBus in onActivityCreated and unregisters in
 * onDestroyView; each resume reloads the moments.
 */
package weldabex.com.quokka.module.dynamic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.circle.widget.CommentBox;
import weldabex.com.quokka.module.publish.PublishActivity;
import weldabex.com.quokka.module.usercenter.TLUpdateUserDetailEvent;
import weldabex.com.quokka.module.usercenter.TLUserAvatarEvent;

/**
 *
 * 动态Fragment
 */
public class TLDynamicFragment extends TLParentFragment implements View.OnClickListener {

    private static final String TAG = "TLDynamicFragment";
    Activity activity;
    private View rootView;
    private TLDynamicHelper helper;
    private boolean dataChanged;
    private TLPublishDialog publishDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        return rootView;
    }

    /**
     * activity is assigned first because initTopBar uses it for the color and the helper, and
     * initTopBar must come before loadData because it creates the helper.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initTopBar();
        loadData();
        EventBus.getDefault().register(this);
    }

    private void initTopBar() {
        TLAppTopBar tlAppTopBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        tlAppTopBar.setTitle(R.string.tab_dynamic);
        tlAppTopBar.setRightText(R.string.dynamic_publish);
        tlAppTopBar.setRightTextColor(ContextCompat.getColor(activity, R.color.weldabex_base_title_right_text_color));
        tlAppTopBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPublishDialog();
            }
        });

        TLDynamicSwipeView tlDynamicSwipeView = (TLDynamicSwipeView) rootView.findViewById(R.id.tl_dynamic_swipe_view);
        CommentBox commentBox = (CommentBox)rootView.findViewById(R.id.dynamic_comment);
        helper = new TLDynamicHelper(activity, tlDynamicSwipeView, commentBox, false);
        // The helper registers with EventBus on its own, separate from this fragment's
        // registration below.
        helper.registerEventBus();
    }

    private void loadData() {
        // Clears the header, binds the adapter, then runs the first refresh; the adapter is bound
        // before any data is requested.
        helper.setHeaderView((View) null);
        helper.bindAdapter();
        helper.firstRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                showPublishDialog();
                break;
        }
    }

    /**
     * The dialog is built once and reused. Item index 0 opens the camera, 1 the album and 2 the
     * text-only publish screen.
     */
    final void showPublishDialog() {
        if (publishDialog == null) {
            publishDialog = new TLPublishDialog(activity);
            publishDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            //拍照
                            PhotoPicker.builder().setOpenCamera(true).setCrop(false).start(activity, TLDynamicFragment.this, 101);
                            break;
                        case 1:
                            //从相册中选择
                            PhotoPicker.builder()
                                    .setShowCamera(false)
                                    .setPhotoCount(9)
                                    .setMediaType(1)
                                    .setBurnOption(false)
                                    .start(activity, TLDynamicFragment.this, 233);
                            break;
                        case 2:
                            //文字
                            PublishActivity.start4(TLDynamicFragment.this.getContext(), 1, null);
                            break;
                    }
                }
            });
            publishDialog.setCanceledOnTouchOutside(true);
        }
        publishDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, before data is read.
        if (resultCode != Activity.RESULT_OK ) {
            return;
        }
        if (requestCode == 101) {
            //拍照
            String filePath = data.getStringExtra("CAMEAR_PATH");
            if (TextUtil.isEmpty((CharSequence) filePath)) {
                return;
            }
            ArrayList<String> photos = new ArrayList<>();
            photos.add(filePath);
            PublishActivity.start4(activity, 0, photos);
        } else if (requestCode == 233) {
            // The picker's selected list is forwarded as is.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            PublishActivity.start4(activity, 0, photos);
        }
    }

    /**
     * Does nothing until onActivityCreated has created the helper.
     */
    public void refresh() {
        if (helper == null) {
            return;
        }
        helper.refreshWithDelay();
    }

    /**
     * 头像改变
     * @param event
     */
    @Subscribe
    public void onEvent(TLUserAvatarEvent event) {
        // Only sets the flag; no reload starts here.
        this.dataChanged = true;
    }

    /**
     * 个人信息 修改完毕
     * @param event
     */
    @Subscribe
    public void onEvent(TLUpdateUserDetailEvent event) {
        this.dataChanged = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the helper and then drops this fragment's EventBus registration, balancing
        // onActivityCreated.
        helper.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the moments on every resume, including a return from the picker or
        // PublishActivity.
        if (helper != null) {
            helper.reloadMoments();
        }
    }
}
