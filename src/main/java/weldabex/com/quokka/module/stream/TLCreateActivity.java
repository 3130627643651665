/*
 * Lets a signed-in user create a room from a name and a cover image. Tapping add checks
 * permissions and then opens a single-image gallery picker. The picked file is shown in the add
 * button and uploaded at once, and the URL from the upload reply is kept in imageUrl. Tapping ok
 * sends the name and that URL to createRoom, and the screen closes when the server returns data.
 * If login is incomplete on creation, every activity the app tracks is finished and a forced login
 * starts instead, and the views are never bound.
 */
package weldabex.com.quokka.module.stream;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;

public class TLCreateActivity extends TLParentActivity implements View.OnClickListener {

    /**
     * Request code handed to GalleryFinal. The result callback does not check it.
     */
    private final int albumRequestCode = 1001;
    private static final String TAG = "TLCreateActivity";
    private static final int permissionRequestCode = 1;
    private ImageView closeButton;
    ImageView addButton;
    private TextView okButton;
    private EditText nameInput;
    /**
     * Holds this activity as a Context for toasts, Glide and permission checks, including inside
     * the anonymous callbacks.
     */
    Context activity;
    /**
     * Server URL of the uploaded cover. It is null until an upload reply is parsed, and
     * submitCreate will not proceed while it is empty.
     */
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.create_layout);
        activity = this;
        // Views and click handlers are set only in the else branch, so nothing on this screen
        // reacts when a forced login is started.
        if (LoginHelper.isLoginIncomplete()) {
            QuokkaApp mainApp = QuokkaApp.initOnMainProcess();
            for (Activity temActivity : mainApp.getActivityList()) {
                temActivity.finish();
            }
            LoginHelper.startForceLogin(this);
        } else {
            initViews();
        }
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.create_close);
        addButton = (ImageView) findViewById(R.id.create_add);
        okButton = (TextView) findViewById(R.id.create_ok);
        nameInput = (EditText) findViewById(R.id.create_name);
        closeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_close:
                finish();
                break;
            case R.id.create_add:
                if(checkPermissions()) {
                    // This intent is built only to learn whether any app can pick an image. The
                    // picker itself is opened through GalleryFinal.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    if (intent.resolveActivity(activity.getPackageManager()) == null) {
                        // 当设备上没有能够处理该Intent的应用时，intent.resolveActivity()会返回null。
                        T.showMessage(activity,activity.getString(R.string.can_not_open_album));
                    }else {
                        GalleryFinal.openGallerySingle(albumRequestCode, resultCallback);
                    }
                }
                break;
            case R.id.create_ok:
                submitCreate();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            return;
        }
    }

    private GalleryFinal.OnHanlderResultCallback resultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void a(int requestCode, Bitmap bitmap, String destinationPath) {
            // The local preview appears before the upload starts.
            Glide.with(activity).load(destinationPath).into(addButton);
            // Cleared so that a submit made before this new upload finishes is rejected, rather
            // than sending the previous cover.
            imageUrl = null;
            ArrayList<String> files = new ArrayList<>();
            files.add(destinationPath);
            FileUpload.uploadEmoji(files, false, 1, new GUploadCallBack.EmptyUploadCallBack() {
                @Override
                public void onComplete(final int index, String error) {
                    // The upload result arrives in the string named error. When it is non-empty,
                    // it is parsed as a JSON list of TLEmotion and the first entry's URL becomes
                    // the cover. An empty string leaves imageUrl null.
                    if (!TextUtils.isEmpty(error)) {
                        ArrayList<TLEmotion> remoattachmentDatas = (ArrayList<TLEmotion>) GsonBinder.fromJson(error, new TypeToken<ArrayList<TLEmotion>>() {
                        }.getType());
                        imageUrl = remoattachmentDatas.get(0).getUrl();
                    }
                }
            });
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList, String errorMsg) {
        }

        @Override
        public void a(int requestCode, int errorCode, String errorMsg) {
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    private void submitCreate() {
        // Checked first, so no request is sent without a cover.
        if(TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(activity,activity.getText(R.string.uploadimg_info),Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty name is replaced with the user's name followed by the the_chatroom text. For a
        // user named Ann it becomes "Ann" plus that text, and the value is also written back into
        // the field.
        if(TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setText(TLUserManager.getUserInfo().getName().toString()+activity.getText(R.string.the_chatroom));
        }
        // Loading stays shown until one of the two handlers below hides it.
        showLoading(true);

        TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
        manager.createRoom(nameInput.getText().toString(), imageUrl, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, JSONObject data) {
               hideLoading();
                // A success reply without data hides the loading view but keeps the screen open.
                if (data == null) {
                    return;
                }
                finish();
            }

            @Override
            protected void onError2(String error, int code, JSONObject data) {
                super.onError2(error, code, data);
                hideLoading();
                Toast.makeText(activity,activity.getText(R.string.create_fail_info),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Below Marshmallow this returns true with no checks. From Marshmallow on, if the app may not
     * write system settings, it opens the screen that grants this (or shows a message when no app
     * handles it) and counts the check as failed; otherwise camera permission decides. Storage
     * read permission is then ANDed in. On failure, camera and storage are requested and false is
     * returned, so this tap does not open the picker. Example: settings writable, camera granted
     * and storage denied gives true AND false, which is false, so a request is made.
     */
    private boolean checkPermissions() {
        if (DeviceUtils.isMarshmallowOrLater()) {
            boolean permissionCheck = true;
            if (!Settings.System.canWrite(activity)) {
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    T.showMessage(activity,activity.getString(R.string.can_not_open_setting));
                }
                // Failing here also triggers the runtime request below, even when camera and
                // storage are already granted.
                permissionCheck = false;
            } else {
                int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                permissionCheck = cameraPermission == PackageManager.PERMISSION_GRANTED;
            }
            int storagePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionCheck &= storagePermission == PackageManager.PERMISSION_GRANTED;
            if (!permissionCheck) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, permissionRequestCode);
                return false;
            }else {
                return true;
            }
        }
        return true;
    }
}
