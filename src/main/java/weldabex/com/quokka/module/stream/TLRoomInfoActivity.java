/*
 * Screen for viewing and editing one room's settings: cover image, name, notice and mic mode, plus
 * gift totals and up to five admin avatars. onCreate either sends an incomplete login to the
 * forced-login flow or reads the "roomId" extra and binds the views, and every onResume fetches
 * the room data again and binds it through bindRoomInfo. Picking a new cover goes through
 * checkPermissions, GalleryFinal and resultCallback, which uploads the file and stores the
 * returned URL in uploadedFaceUrl. saveRoomInfo sends that URL together with the edited text. The
 * mic switch sends its own request as soon as it is toggled, and localFacePath tells bindRoomInfo
 * to keep a picked cover rather than the server's.
 */
package weldabex.com.quokka.module.stream;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.model.TLRoomInfoEntity;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.setting.UISwitchButton;
import weldabex.com.quokka.module.stream.event.TLRoomEvent;
import weldabex.com.quokka.module.stream.widget.StrokeTextView;

/**
 * Implements OnClickListener so one onClick handles every view registered in initViews, told apart
 * by view id.
 */
public class TLRoomInfoActivity extends TLParentActivity implements View.OnClickListener {

    /**
     * Only adminAvatar0 stays visible at all times; avatars 1 to 4 are hidden until the loaded
     * admin list is long enough to fill them.
     */
    private CircleImageView adminAvatar0, adminAvatar1, adminAvatar2, adminAvatar3, adminAvatar4;
    private ImageView closeButton;
    private TextView numView;
    private ImageView roomImage;

    private EditText nameInput;
    private EditText infoInput;
    /**
     * Null until the first successful load, and replaced by every later load in onResume.
     */
    TLRoomInfoEntity roomInfoEntity;
    Context context;
    /**
     * Holds 0 when the switch is off and 1 when it is on; it is sent to the server as a string.
     */
    int micMode;
    /**
     * Taken from the "roomId" intent extra; it stays null if the extra is missing or the login
     * branch runs instead.
     */
    String roomId;
    private TextView weekGiftView, weekTitleView, todayGiftView, todayTitleView, allGiftView, allTitleView;
    private TextView saveButton;
    private StrokeTextView changeButton;
    private TextView blackButton;
    private UISwitchButton micSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(0xFF000000);
        }
        setContentView(R.layout.roominfo_layout);
        context = this;
        // With an incomplete login, every activity returned by dispatchPreInit is finished and
        // forced login starts; in that branch roomId is not read and the views are not looked up.
        if (LoginHelper.isLoginIncomplete()) {
            for (Activity finishActivity : QuokkaApp.initOnMainProcess().dispatchPreInit()) {
                finishActivity.finish();
            }
            LoginHelper.startForceLogin(this);
        } else {
            roomId = getIntent().getStringExtra("roomId");
            initViews();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from TLRoomManageActivity shows the new
        // admin count and avatars.
        loadRoomInfo();
    }

    private void initViews() {
        roomImage = (ImageView) findViewById(R.id.roominfo_img);
        closeButton = (ImageView) findViewById(R.id.roominfo_close);
        closeButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.roominfo_name);
        infoInput = (EditText) findViewById(R.id.roominfo_info);
        todayGiftView = (TextView) findViewById(R.id.roominfo_today);
        weekGiftView = (TextView) findViewById(R.id.roominfo_week);
        allGiftView = (TextView) findViewById(R.id.roominfo_all);
        todayTitleView = (TextView) findViewById(R.id.roominfo_todaytitle);
        weekTitleView = (TextView) findViewById(R.id.roominfo_weektitle);
        allTitleView = (TextView) findViewById(R.id.roominfo_alltitle);
        numView = (TextView) findViewById(R.id.roominfo_num);
        numView.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.roominfo_save);
        saveButton.setOnClickListener(this);
        blackButton = (TextView) findViewById(R.id.roominfo_black);
        blackButton.setOnClickListener(this);
        changeButton = (StrokeTextView) findViewById(R.id.roominfo_change);
        changeButton.setOnClickListener(this);
        adminAvatar0 = (CircleImageView) findViewById(R.id.roominfo_img0);
        adminAvatar1 = (CircleImageView) findViewById(R.id.roominfo_img1);
        adminAvatar2 = (CircleImageView) findViewById(R.id.roominfo_img2);
        adminAvatar3 = (CircleImageView) findViewById(R.id.roominfo_img3);
        adminAvatar4 = (CircleImageView) findViewById(R.id.roominfo_img4);
        // Avatars 1 to 4 start hidden so the layout shows a single slot before any data arrives.
        adminAvatar1.setVisibility(View.INVISIBLE);
        adminAvatar2.setVisibility(View.INVISIBLE);
        adminAvatar3.setVisibility(View.INVISIBLE);
        adminAvatar4.setVisibility(View.INVISIBLE);
        micSwitch = (UISwitchButton) findViewById(R.id.roominfo_apply);
    }

    /**
     * Asks requestRoomAdminIndex for the data; roomId is not passed, and the "retData" object of
     * the reply is parsed into roomInfoEntity.
     */
    private void loadRoomInfo() {
        TLQuokkaHttpRequestManager mqm = new TLQuokkaHttpRequestManager();
        mqm.requestRoomAdminIndex(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String reqId, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                JSONObject response = jsonObject.optJSONObject("retData");
                // The parse result is assigned before the null check, so a failed parse clears the
                // field and skips binding.
                roomInfoEntity = TLRoomInfoEntity.getTLRoomEntityFromJSONObject(response);
                if (roomInfoEntity != null) {
                    bindRoomInfo();
                }
            }

            @Override
            protected void onError2(String reqId, final int errorCode, JSONObject jsonObject) {
                super.onError2(reqId, errorCode, jsonObject);
                // A failed load is only logged, and the views keep whatever they showed before.
                Log.i("---", "---onError---" + errorCode);
            }
        });
    }


    /**
     * Fills the views from roomInfoEntity and expects at least three entries in getGiftData, with
     * index 0, 1 and 2 going to the today, week and all views. Admin counts from 1 to 5 fill that
     * many avatars in list order; any other count loads no avatar. For example, with 3 admins
     * avatars 0 to 2 are loaded, 1 and 2 become visible, and 3 and 4 stay hidden.
     */
    final void bindRoomInfo() {
        if (!TextUtils.isEmpty(roomInfoEntity.getRoomInfo().getFace_url())) {
            TLImageShowUtil.loadImageCached(roomInfoEntity.getRoomInfo().getFace_url(), roomImage);
            // The server cover becomes the URL to save only while nothing has been picked locally;
            // after a pick, reloads leave uploadedFaceUrl to the upload callback.
            if (TextUtils.isEmpty(localFacePath)) {
                uploadedFaceUrl = roomInfoEntity.getRoomInfo().getFace_url();
            }
        }
        nameInput.setText(roomInfoEntity.roomInfo.getRoom_name());
        infoInput.setText(roomInfoEntity.getRoomInfo().getNotice());


        todayGiftView.setText(roomInfoEntity.getGiftData().get(0).getNum() + "");
        todayTitleView.setText(roomInfoEntity.getGiftData().get(0).getTitle());
        weekGiftView.setText(roomInfoEntity.getGiftData().get(1).getNum() + "");
        weekTitleView.setText(roomInfoEntity.getGiftData().get(1).getTitle());
        allGiftView.setText(roomInfoEntity.getGiftData().get(2).getNum() + "");
        allTitleView.setText(roomInfoEntity.getGiftData().get(2).getTitle());

        int i = roomInfoEntity.getAdminList().size();    //房管数量

        // Shows the label, the current admin count and the allowed maximum; 2 admins with adminNum
        // 5 gives the label followed by "2/5".
        numView.setText(context.getString(R.string.manager) + i + "/" + roomInfoEntity.adminNum);
        // Hiding 1 to 4 again before filling keeps a reload with fewer admins from leaving earlier
        // avatars on screen.
        adminAvatar1.setVisibility(View.INVISIBLE);
        adminAvatar2.setVisibility(View.INVISIBLE);
        adminAvatar3.setVisibility(View.INVISIBLE);
        adminAvatar4.setVisibility(View.INVISIBLE);
        if (i == 1)
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(0).getUin(), roomInfoEntity.getAdminList().get(0).getCustomface(), false),
                    adminAvatar0, roomInfoEntity.getAdminList().get(0).getUin());
        else if (i == 2) {
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(0).getUin(), roomInfoEntity.getAdminList().get(0).getCustomface(), false),
                    adminAvatar0, roomInfoEntity.getAdminList().get(0).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(1).getUin(), roomInfoEntity.getAdminList().get(1).getCustomface(), false),
                    adminAvatar1, roomInfoEntity.getAdminList().get(1).getUin());
            adminAvatar1.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(0).getUin(), roomInfoEntity.getAdminList().get(0).getCustomface(), false),
                    adminAvatar0, roomInfoEntity.getAdminList().get(0).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(1).getUin(), roomInfoEntity.getAdminList().get(1).getCustomface(), false),
                    adminAvatar1, roomInfoEntity.getAdminList().get(1).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(2).getUin(), roomInfoEntity.getAdminList().get(2).getCustomface(), false),
                    adminAvatar2, roomInfoEntity.getAdminList().get(2).getUin());
            adminAvatar1.setVisibility(View.VISIBLE);
            adminAvatar2.setVisibility(View.VISIBLE);
        } else if (i == 4) {
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(0).getUin(), roomInfoEntity.getAdminList().get(0).getCustomface(), false),
                    adminAvatar0, roomInfoEntity.getAdminList().get(0).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(1).getUin(), roomInfoEntity.getAdminList().get(1).getCustomface(), false),
                    adminAvatar1, roomInfoEntity.getAdminList().get(1).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(2).getUin(), roomInfoEntity.getAdminList().get(2).getCustomface(), false),
                    adminAvatar2, roomInfoEntity.getAdminList().get(2).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(3).getUin(), roomInfoEntity.getAdminList().get(3).getCustomface(), false),
                    adminAvatar3, roomInfoEntity.getAdminList().get(3).getUin());
            adminAvatar1.setVisibility(View.VISIBLE);
            adminAvatar2.setVisibility(View.VISIBLE);
            adminAvatar3.setVisibility(View.VISIBLE);
        } else if (i == 5) {
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(0).getUin(), roomInfoEntity.getAdminList().get(0).getCustomface(), false),
                    adminAvatar0, roomInfoEntity.getAdminList().get(0).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(1).getUin(), roomInfoEntity.getAdminList().get(1).getCustomface(), false),
                    adminAvatar1, roomInfoEntity.getAdminList().get(1).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(2).getUin(), roomInfoEntity.getAdminList().get(2).getCustomface(), false),
                    adminAvatar2, roomInfoEntity.getAdminList().get(2).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(3).getUin(), roomInfoEntity.getAdminList().get(3).getCustomface(), false),
                    adminAvatar3, roomInfoEntity.getAdminList().get(3).getUin());
            TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForPid(roomInfoEntity.getAdminList().get(4).getUin(), roomInfoEntity.getAdminList().get(4).getCustomface(), false),
                    adminAvatar4, roomInfoEntity.getAdminList().get(4).getUin());
            adminAvatar1.setVisibility(View.VISIBLE);
            adminAvatar2.setVisibility(View.VISIBLE);
            adminAvatar3.setVisibility(View.VISIBLE);
            adminAvatar4.setVisibility(View.VISIBLE);
        }
        micMode = roomInfoEntity.getRoomInfo().getMicMode();
        // On the first bind this class has not yet set a listener, so setting the initial state
        // sends no mic request.
        if (roomInfoEntity.getRoomInfo().getMicMode() == 0) {
            micSwitch.setChecked(false);
        } else {
            micSwitch.setChecked(true);
        }
        // Each bind installs a new listener, which replaces the one from the previous bind.
        micSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    micMode = 1;
                } else {
                    micMode = 0;
                }
                // A toggle is saved to the server at once, with no need to press save;
                // saveRoomInfo does not send micMode.
                TLQuokkaHttpRequestManager mqm = new TLQuokkaHttpRequestManager();
                mqm.updateRoomMicMode(roomId, micMode + "", new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String reqId, JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        // The event is posted only for a non-null success reply. It carries the
                        // signed-in user's uin and micMode as it is when the reply arrives.
                        EventBus.getDefault().post(new TLRoomEvent(TLUserManager.getUserInfo().uin, micMode));
                    }

                    @Override
                    protected void onError2(String reqId, final int errorCode, JSONObject jsonObject) {
                        super.onError2(reqId, errorCode, jsonObject);
                    }
                });
            }
        });
        // The picked local file is loaded after the server cover request, so a reload after
        // picking still shows the picked image.
        if (!TextUtils.isEmpty(localFacePath)) {
            Glide.with(context).load(localFacePath).into(roomImage);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roominfo_close:
                finish();
                break;
            case R.id.roominfo_change:
                // The gallery opens only when checkPermissions returns true; otherwise a
                // permission or settings screen is started and the user has to tap again.
                if (checkPermissions()) {
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("image/*");
                    // The ACTION_GET_CONTENT intent only checks that some app can handle image
                    // picking; the picking itself goes through GalleryFinal with
                    // GALLERY_REQUEST_CODE and resultCallback.
                    if (getAlbum.resolveActivity(context.getPackageManager()) != null) {
                        GalleryFinal.openGallerySingle(GALLERY_REQUEST_CODE, resultCallback);
                    } else {
                        T.showMessage(context, context.getString(R.string.can_not_open_album));
                    }

                }
                break;
            case R.id.roominfo_save:
                saveRoomInfo();
                break;
            case R.id.roominfo_num:
                // Opening the admin screen needs a non-empty roomId and passes "manage" as "1";
                // the roominfo_black case below passes "0" without that check.
                if (!TextUtils.isEmpty(roomId)) {
                    Intent i = new Intent(context, TLRoomManageActivity.class);
                    i.putExtra("manage", "1");
                    i.putExtra("roomId", roomId);
                    startActivity(i);
                }

                break;
            case R.id.roominfo_black:
                Intent b = new Intent(context, TLRoomManageActivity.class);
                b.putExtra("manage", "0");
                b.putExtra("roomId", roomId);
                startActivity(b);
                break;
            default:
                break;
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 1;


    /**
     * When DeviceUtils.hasMarshmallow() is false it returns true without any checks. Otherwise the
     * result is false if writing system settings is not allowed, or if CAMERA or
     * READ_EXTERNAL_STORAGE is not granted. The camera is checked only when writing is allowed.
     * Any failure requests both runtime permissions at once; for example, writing allowed, camera
     * granted and storage denied still requests both and returns false.
     */
    private boolean checkPermissions() {
        if (DeviceUtils.hasMarshmallow()) {
            boolean enabled = true;

            if (!Settings.System.canWrite(context)) {
                // The "package:" URI opens this app's own entry in the write-settings screen, and
                // the method reports failure whether or not that screen could be opened.
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    T.showMessage(context, context.getString(R.string.can_not_open_setting));
                }
                enabled = false;
            } else {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    enabled = false;
                }
            }

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                enabled = false;
            }


            if (!enabled) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }


    /**
     * Passed to openGallerySingle; the callbacks below receive it as requestCode but do not check
     * it.
     */
    private final int GALLERY_REQUEST_CODE = 1001;

    /**
     * The cover URL sent by saveRoomInfo. It is filled from the server in bindRoomInfo or from the
     * upload reply in resultCallback, and stays empty until one of them runs.
     */
    String uploadedFaceUrl = "";
    /**
     * Becomes non-empty once an image is picked, and from then on bindRoomInfo shows this file and
     * leaves uploadedFaceUrl alone.
     */
    String localFacePath = "";

    /**
     * 处理相册图片回调
     */
    private GalleryFinal.OnHanlderResultCallback resultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList, String errorMsg) {

        }

        @Override
        public void a(int requestCode, int remainSize, String errorMsg) {

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }

        // The third argument is used as the local path of the picked image.
        @Override
        public void a(int i, Bitmap bitmap, String s) {
            String path = s;
            // The path is stored before the upload starts, so a reload during the upload already
            // shows the local file and does not overwrite uploadedFaceUrl with the server cover.
            localFacePath = path;
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            FileUpload.uploadEmoji(paths, false, 1, new GUploadCallBack.EmptyUploadCallBack() {
                @Override
                public void onComplete(int index, String jsonArrayStr) {
                    // The reply is a JSON array of TLEmotion, and the URL of its first entry
                    // becomes the cover to save. An empty reply leaves uploadedFaceUrl as it was,
                    // and pressing save before this runs sends the earlier value.
                    if (!TextUtils.isEmpty(jsonArrayStr)) {
                        ArrayList<TLEmotion> list = GsonBinder.fromJson(jsonArrayStr,
                                new TypeToken<ArrayList<TLEmotion>>() {
                                }.getType());
                        uploadedFaceUrl = list.get(0).getUrl();
                    }
                }
            });
        }
    };

    /**
     * Sends roomId, the current name and notice text, and uploadedFaceUrl. A non-null success
     * reply shows save_success and closes the screen, and errors go to the default handler only.
     */
    private void saveRoomInfo() {
        TLQuokkaHttpRequestManager mqm = new TLQuokkaHttpRequestManager();
        mqm.updateRoom(roomId, nameInput.getText().toString(), uploadedFaceUrl, infoInput.getText().toString(), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String reqId, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                Toast.makeText(context, context.getText(R.string.save_success), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            protected void onError2(String reqId, final int errorCode, JSONObject jsonObject) {
                super.onError2(reqId, errorCode, jsonObject);
            }
        });
    }
}
