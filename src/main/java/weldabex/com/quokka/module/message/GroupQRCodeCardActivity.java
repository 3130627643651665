/*
 * Shows a group's QR code card. onCreate reads the group id from the intent, wires the top bar and
 * views, starts a group load and asks the QR utility for a share code built from that id and
 * today's date. The group load fills in the name and avatar and sets masterAgree, which
 * updateVerifyViews uses to choose between the verification notice and the seven-day expiry line,
 * and to hide the top-bar menu. While the menu is shown, it opens a one-item action sheet that
 * renders the card layout to a bitmap and saves it as a JPEG to the gallery.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.widget.TLAppTopBar;

import java.io.File;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanQRCodeActivity;

public class GroupQRCodeCardActivity extends TLParentActivity {

    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_CREATE_DATE = "create_date";
    public static final String EXTRA_OPEN_VERIFY = "open verify";
    /**
     * start writes this key and onCreate reads it; its value is the group id used for both the
     * group load and the QR code.
     */
    public static final String EXTRA_GROUP_MESSAGE_ID = "group_message_id";

    private final static int REQUEST_CODE_STORAGE_PERMISSION = 1;

    private TLAppTopBar topBar;
    GroupAvatarView avatarView;
    ImageView qrCodeView;
    TextView nameTextView;

    LinearLayout qrCardLayout;
    String groupName;
    private String createDate;
    /**
     * Copied from GroupInfo.isMasterAgree on a successful load and forced true on failure;
     * updateVerifyViews reads it.
     */
    boolean masterAgree;

    private int groupMessageId;
    /**
     * Set together with the image view when the QR callback delivers its bitmap.
     */
    Bitmap qrBitmap;

    public static void start(Context c, int groupMessageId) {
        Intent i = new Intent(c, GroupQRCodeCardActivity.class);
        i.putExtra(EXTRA_GROUP_MESSAGE_ID, groupMessageId);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode_card);

        // Becomes -1 when the extra is absent, and that id then goes to both the group load and
        // the QR request.
        groupMessageId = getIntent().getIntExtra(EXTRA_GROUP_MESSAGE_ID, -1);

        // Views must be looked up before loadGroupInfo, because its callbacks write to
        // nameTextView, avatarView and topBar.
        initTopBar();
        initViews();
        loadGroupInfo();

        // The code encodes the group id and today's date at the shared size, and the result
        // arrives through onResult.
        TLQRCodeUtil.createShareQrcode(TLQRCodeUtil.qrcodeSize, groupMessageId, DateUtils.getTodayDate(), new TLQRCodeUtil.QRCallback() {
            @Override
            public void onResult(final Bitmap bitmap) {
                // Posting to the UI thread keeps the ImageView update on the main thread,
                // whichever thread delivers the bitmap.
                GroupQRCodeCardActivity.this.runOnUiThread(() -> showQrCode(bitmap));
            }

            private void showQrCode(Bitmap bitmap) {
                qrCodeView.setImageBitmap(bitmap);
                qrBitmap = bitmap;
            }
        });
    }

    private void loadGroupInfo() {
        DataHelper.getGroupInfoRepository().loadGroup(groupMessageId, new DataCallback<GroupInfo>() {
            @Override
            public void onSuccess(@NonNull GroupInfo rs) {
                masterAgree = rs.isMasterAgree();
                groupName = rs.getDisplayGroupName();
                nameTextView.setText(groupName);
                GroupAvatarView.showGroupAvatar(avatarView, 60, rs.getMemberList());
                updateVerifyViews();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String error) {
                // On failure the name and avatar stay empty, and the card falls back to the
                // verification notice, which also removes the save menu.
                masterAgree = true;
                updateVerifyViews();
            }
        });
    }

    private void initTopBar() {
        topBar = ((TLAppTopBar) findViewById(R.id.tl_app_top_bar));
        topBar.setTitle(R.string.group_qr_code_card);
        // The right-hand icon opens the save action sheet until updateVerifyViews hides it.
        Drawable shengluehao = ContextCompat.getDrawable(this, R.drawable.nav_icon_shengluehao);
        topBar.setRightDrawable(shengluehao);
        topBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
    }

    private void initViews() {
        avatarView = (GroupAvatarView) findViewById(R.id.gav_group);
        qrCodeView = (ImageView) findViewById(R.id.group_qr_code_iv);
        nameTextView = (TextView) findViewById(R.id.group_qr_code_name_tv);
        qrCardLayout = (LinearLayout) findViewById(R.id.ll_message_qr_code);
    }

    final void showSaveDialog() {
        new ActionSheetDialog.Builder(this)
                .setItems(new String[]{getResources().getString(R.string.circle_save_pic)})
                .setCancelText(getResources().getString(R.string.cancel))
                .setCancelable(true)
                .setListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheetDialog actionSheetDialog, boolean cancel) {
                    }

                    @Override
                    public void onItemClick(ActionSheetDialog actionSheetDialog, int whichButton) {
                        switch (whichButton) {
                            // Index 0 is the only item, Save. The whole card layout, not just the
                            // QR image, is rendered into the saved bitmap.
                            case 0:
                                saveQrCodeToAlbum(BitmapUtil.createBitmapFromView(qrCardLayout));
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * With masterAgree set, the white cover and both verification texts are shown, the expiry date
     * is hidden, and the top-bar menu is hidden with its listener cleared, so nothing can be
     * saved. Otherwise the layout's default visibilities stay as they are, and only the expiry
     * text is filled with the month and day seven days ahead.
     */
    public void updateVerifyViews() {
        View whiteView = findViewById(R.id.group_qr_code_white_view);
        TextView openVerifyTextView = (TextView) findViewById(R.id.group_qr_code_open_verift_tv);
        TextView onlyInviteTextView = (TextView) findViewById(R.id.group_qr_code_olny_invite_tv);
        TextView effectiveDateTextView = (TextView) findViewById(R.id.group_qr_code_effective_date_tv);

        if (masterAgree) {
            whiteView.setVisibility(View.VISIBLE);
            openVerifyTextView.setVisibility(View.VISIBLE);
            onlyInviteTextView.setVisibility(View.VISIBLE);
            effectiveDateTextView.setVisibility(View.GONE);
            topBar.setRightImageHide(true);
            topBar.setRightClickListener(null);
        } else {
            effectiveDateTextView.setText(getString(R.string.group_qr_code_card_date, DateUtils.getMonthAfterSevenDays(), DateUtils.getDayAfterSevenDays()));
        }
    }

    private void saveQrCodeToAlbum(Bitmap bitmap) {
        // Writes the bitmap as a JPEG to a new file from FileUtil, then broadcasts a media-scan
        // request for its file Uri so the gallery indexes it.
        File file = FileUtil.createCameraFile();
        BitmapUtil.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);

        Uri uri = Uri.fromFile(new File(file.getPath()));
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        // The toast icon is 118dp square, converted to pixels for this screen's density.
        int w = PixelsUtils.dp2px(this, 118.0F);
        int h = PixelsUtils.dp2px(this, 118.0F);
        T.showIconToast(this, getString(R.string.qr_code_saved_album), R.drawable.myerweima_icon_right, w, h);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as true, so only a denied entry under REQUEST_CODE_STORAGE_PERMISSION keeps the
        // scan screen from opening. Any other request code, or an empty result array, leads to
        // TLScanQRCodeActivity.
        boolean allGranted = true;
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSION:
                // The loop stops at the first result that is not PERMISSION_GRANTED.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
        }

        if (allGranted) {
            TLScanQRCodeActivity.start(this);
        }
    }
}
