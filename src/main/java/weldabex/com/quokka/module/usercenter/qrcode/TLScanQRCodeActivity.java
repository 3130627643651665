/*
 * Runs the camera scanner and routes each decoded text by its content. An encrypted add-friend
 * payload opens the sender's profile, and an encrypted group payload goes through an expiry check
 * and a server membership check. Links open in the web view, and anything else shows as plain
 * text. getSurfaceView and handleDecode override BaseCaptureActivity hooks, and cameraManager
 * comes from it. onResume starts a retry loop on handler that places the frame image, and onPause
 * stops it. An album photo can be picked and handed to TLQRCodeUtil instead.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.base.util.AESUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.web.TLWebViewActivity;
import com.weldabex.widget.TLAppTopBar;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.PhotoPicker;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import com.google.zxing.Result;
import weldabex.com.quokka.module.usercenter.zxing.client.android.AutoScannerView;
import weldabex.com.quokka.module.usercenter.zxing.client.android.BaseCaptureActivity;
import weldabex.com.quokka.module.usercenter.zxing.client.android.camera.TLResizeAbleSurfaceView;

/**
 * 扫描二维码
 */
public class TLScanQRCodeActivity extends BaseCaptureActivity {
    private static final String TAG = "TLScanQRCodeActivity";

    private FrameLayout previewContainer;
    private TLResizeAbleSurfaceView surfaceView;
    private AutoScannerView scannerView;
    private ImageView scanRect;
    private Handler handler;

    /**
     * Points at this activity itself, is set in initState, and is also read by
     * GroupChatResultCallback.
     */
    Activity activity;

    public static void start(Context context) {
        Intent intent = new Intent(context, TLScanQRCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        initState();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both steps repeat on every resume, which restarts the placement loop that onPause
        // cancelled.
        scannerView.setCameraManager(cameraManager);
        updateScanRect();

    }

    @Override
    protected void onPause() {
        // Clears pending updateScanRect retries so none of them run while paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public SurfaceView getSurfaceView() {
        // The view is built once and added to previewContainer, so later calls return the same
        // view. Its size is the screen width by width×16/9, for example 1080 by 1920.
        if (surfaceView == null) {
            surfaceView = new TLResizeAbleSurfaceView(this);
            surfaceView.resize(TLWindowUtil.getScreenWidth(this), TLWindowUtil.getScreenWidth(this) * 16 / 9);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            previewContainer.addView(surfaceView, params);
        }
        return surfaceView;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        TLLogger.debug(TAG, rawResult.getText());
        handleScanResult(rawResult.getText());
    }

    /**
     * 扫描框尚未就绪时每10毫秒重试
     */
    final void updateScanRect() {
        // The frame image is 20px larger than the framing rectangle and shifted 10px up and left.
        // For example, the rectangle (100,200)-(500,600) gives a 420 by 420 image at left 90, top
        // 190.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanRect.getLayoutParams();
        if (cameraManager != null && cameraManager.getFramingRect() != null) {
            scanRect.setVisibility(View.VISIBLE);
            Rect rect = cameraManager.getFramingRect();
            params.height = rect.bottom - rect.top + 20;
            params.width = rect.right - rect.left + 20;
            params.topMargin = rect.top - 10;
            params.leftMargin = rect.left - 10;
            scanRect.setLayoutParams(params);
        } else {
            scanRect.setVisibility(View.GONE);
            // Until the camera reports a framing rectangle, the image stays hidden and this method
            // reposts itself every 10ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateScanRect();
                }
            }, 10);
        }
    }

    private void initState() {
        activity = this;
        handler = new Handler();
    }

    private void initViews() {
        previewContainer = (FrameLayout) findViewById(R.id.fl_preview);
        scannerView = (AutoScannerView) findViewById(R.id.autoscanner_view);
        scanRect = (ImageView) findViewById(R.id.iv_rect);

        TLAppTopBar topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.qr_code_scan);
        topBar.setRightText(R.string.qr_code_album);
        topBar.setRightTextColor(Color.BLACK);
        topBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-image picker with no camera, preview or burn option, and 233 is
                // the request code matched in onActivityResult.
                PhotoPicker.builder().setShowCamera(false).setPhotoCount(1).setPreviewEnabled(false).setMediaType(1).setBurnOption(false).start(TLScanQRCodeActivity.this, 233);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case 233: {
                    ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Only the first selected path is decoded, with this activity passed along,
                    // and the scanner closes right after.
                    TLQRCodeUtil.decodeQrcodeImage(paths.get(0), this);
                    finish();
                    break;
                }
            }
        }
    }

    // 防连扫记录
    private long lastScanTime = 0l;

    private void handleScanResult(String scanResult) {
        TLLogger.debug(TAG, scanResult);

        long now = System.currentTimeMillis();
        // A decode within 10000ms of the last handled one is dropped, so repeated decodes of one
        // code navigate at most once. The time is recorded before parsing, so even a failed parse
        // blocks the next 10 seconds.
        if (now - lastScanTime < 10 * 1000) { // 10秒内不再识别
            return;
        }
        lastScanTime = now;

        // All spaces are removed before matching, so markers split by spaces still match.
        scanResult = scanResult.replace(" ", "");
        if (scanResult.contains("addfriend")) {
            // Everything from the marker on is kept and the marker is removed, so
            // ...?addfriend=ABC yields ABC.
            String encrypted = scanResult.substring(scanResult.indexOf("addfriend")).replace("addfriend=", "");
            String uinStr;
            try {
                // The payload is URL-decoded, decrypted and split on & into key=value pairs, and
                // the first pair starting with uin picks the profile to open.
                String origin = AESUtil.decrypt(URLDecoder.decode(encrypted));
                if (null != origin) {
                    String[] array = origin.split("&");
                    for (String anArray : array) {
                        if (anArray.startsWith("uin")) {
                            uinStr = anArray.replace(" ", "").replace("uin=", "");
                            TLDetailInfoActivity.start(activity, Integer.valueOf(uinStr));
                            finish();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A failed decrypt or a non-numeric uin, like a payload with no uin pair, leaves
                // the scanner open with no navigation.
                e.printStackTrace();
            }
        } else if (scanResult.contains("groupChat=")) {
            // This is checked after addfriend, so a text containing both markers is treated as
            // add-friend.
            handleGroupChatResult(scanResult);
        } else if (scanResult.startsWith("http") || scanResult.startsWith("https")) {
            // 打开web页面
            Intent passWebView = TLWebViewActivity.createIntent(activity, scanResult);
            // Any text starting with http, which includes https, opens in the in-app web view.
            activity.startActivity(passWebView);
            finish();
        } else {
            // 0 普通文本
            TLScanResultActivity.start(activity, 0, scanResult);
            finish();
        }
    }

    private void handleGroupChatResult(@NonNull String scanResult) {
        String encrypted = scanResult.substring(scanResult.indexOf("groupChat=")).replace("groupChat=", "");
        int groupUin = 0, senderUin = 0;
        long time = 0;
        try {
            String origin = AESUtil.decrypt(URLDecoder.decode(encrypted));
            if (null != origin) {
                // Keys are matched by prefix: groupid and uin become ints, and createTime is
                // parsed with the yyyy-MM-dd pattern into millis.
                String[] array = origin.replace(" ", "").split("&");
                for (String anArray : array) {
                    if (anArray.startsWith("groupid")) {
                        groupUin = Integer.parseInt(anArray.replace("groupid=", ""));
                    } else if (anArray.startsWith("createTime")) {
                        time = DateUtils.parseMillis(anArray.replace("createTime=", ""), "yyyy-MM-dd");
                    } else if (anArray.startsWith("uin")) {
                        senderUin = Integer.parseInt(anArray.replace("uin=", ""));
                    }
                }
            }

            final int myUin = groupUin;
            // The creation date is formatted again from the millis value, so a missing date
            // becomes the formatted value of time 0.
            final String createTime = DateUtils.formatYmd(new Date(time));
            final String result = scanResult;
            final DataCallback<Boolean> checkInGroupCallback = new GroupChatResultCallback(this, groupUin, senderUin, createTime, result);
            // The code is rejected when either id is not positive or it is older than 7 days
            // (604800000ms). A missing field keeps its zero default, and a missing createTime
            // leaves time 0, which counts as expired.
            if (senderUin <= 0 || groupUin <= 0 || (DateUtils.getCurrentMillis(true) - time > 7L * 24 * 60 * 60 * 1000)) {
                // 解析错误，或者二维码过期
                checkInGroupCallback.onFailure(-1, null);
            } else {
                // 判断是否我已经在群聊里
                int myUserUin = TLUserManager.getUserInfo().numUin();
                // Only valid, unexpired codes reach the server, and checkInGroup receives the
                // group id and the signed-in user's number and answers through the callback.
                DataHelper.getInstance().checkInGroup(myUin, myUserUin, checkInGroupCallback);
            }
        } catch (Exception e) {
            // A failed decrypt or a non-numeric id ends here, showing the code as an invalid group
            // code before the scanner closes.
            e.printStackTrace();
            // 1 群二维码无效
            TLScanResultActivity.start(activity, 1, scanResult);
            finish();
        }
    }
}
