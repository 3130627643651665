/*
 * Shows a screen for reporting a room. It previews the image whose path arrives in the intent,
 * uploads that image in the background as soon as the screen opens, and records the reason picked
 * in a radio group. On submit it sends the uploaded image URL, the reason, the typed text and the
 * room id through reportRoom. The uploading flag links the upload callback to submitReport, so a
 * submit is ignored until the upload callback has run.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * Implements OnClickListener so the close and submit views both route their taps through onClick.
 */
public class TLReportActivity extends TLParentActivity implements View.OnClickListener {


    private ImageView closeButton;

    private ImageView previewImage;//图片

    private TextView submitView;

    private EditText contentInput;

    private RadioGroup reasonGroup;
    private RadioButton sexyRadio;
    private RadioButton cheatRadio;
    private RadioButton improperRadio;

    private String filePath; //path

    /**
     * Set true before the upload starts and false in its callback. It is volatile so the
     * callback's write is seen by submitReport on whichever thread the callback is delivered.
     */
    private volatile boolean uploading;

    private Context context;

    /**
     * Stays null when no file path was given or the upload result was empty, and is then passed to
     * reportRoom as null.
     */
    String imageUrl;

    private String roomId;

    private static final String logTag = "TLReportActivity";

    /**
     * Null until a radio button is checked; submitReport sends it without checking.
     */
    private String reason;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.report_layout);

        context = this;
        // With login incomplete, every activity in the app's list is finished and a forced login
        // is started. The early return skips initViews, so no views are bound and no upload
        // begins.
        if (LoginHelper.isLoginIncomplete()) {//判断是否登录完成
            for (Activity activity:QuokkaApp.initOnMainProcess().getActivityList()){
                activity.finish();
            }
            LoginHelper.startForceLogin(this);
            return;
        }


        // Either extra may be missing, leaving filePath or roomId null.
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("filepath");
            roomId = getIntent().getStringExtra("roomid");
        }
        initViews();

    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.report_close);
        previewImage = (ImageView) findViewById(R.id.report_add);
        submitView = (TextView) findViewById(R.id.report_ok);
        contentInput = (EditText) findViewById(R.id.report_name);
        reasonGroup = (RadioGroup) findViewById(R.id.report_radio);
        sexyRadio = (RadioButton) findViewById(R.id.report_sexy);
        cheatRadio = (RadioButton) findViewById(R.id.report_cheat);
        improperRadio = (RadioButton) findViewById(R.id.report_improper);

        reasonGroup.setOnCheckedChangeListener(new MyRadioButtonListener());

        closeButton.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // The preview loads from the local path at once, while the upload runs separately.
        if (filePath != null) {
            Glide.with(context).load(filePath).into(previewImage);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(filePath);
            uploading = true;
            FileUpload.uploadEmoji(paths, false, 1, new GUploadCallBack.EmptyUploadCallBack() {
                @Override
                public void onComplete(int resultCode, String imageUrls) {
                    // The result is read as a JSON array of TLEmotion and only the first entry's
                    // URL is kept; with two uploaded entries, the second is ignored.
                    if (!TextUtils.isEmpty(imageUrls)) {
                        ArrayList<TLEmotion> emotionList = GsonBinder.fromJson(imageUrls, new TypeToken<ArrayList<TLEmotion>>() {
                        }.getType());
                        imageUrl = emotionList.get(0).getUrl();
                    }
                    // Cleared whatever the result, so an empty or failed upload does not block
                    // submit forever; imageUrl simply stays unset.
                    uploading = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_close:
                Log.i("---", "---create_close---");
                this.finish();
                break;
            case R.id.report_ok://上传
                submitReport();
                break;

        }

    }

    private void submitReport() {
        // Taps during an upload are dropped with no feedback, and the user must tap again later.
        if (uploading) {
            return;
        }
        // The dialog is dismissed in both the success and error handlers below.
        showLoadingDialog(true);
        TLQuokkaHttpRequestManager tlQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
        tlQuokkaHttpRequestManager.reportRoom(imageUrl, reason, contentInput.getText().toString(), roomId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String result, JSONObject dataJson) {
                dismissLoadingDialog();
                // The screen closes only after the server accepts the report.
                TLReportActivity.this.finish();
            }

            @Override
            protected void onError2(String errrorMsg, int errorCode, JSONObject dataJson) {
                // After the default error handling the dialog is dismissed but the screen stays
                // open, so the user can retry.
                super.onError2(errrorMsg, errorCode, dataJson);
                dismissLoadingDialog();

            }

        });
    }

    /**
     * An inner class, so it writes the enclosing activity's reason field. Each of the three button
     * ids maps to a fixed label that is sent as the reason, and any other id leaves reason
     * unchanged.
     */
    class MyRadioButtonListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.report_sexy:
                    reason = "涉黄";
                    break;
                case R.id.report_cheat:
                    reason = "作弊";
                    break;
                case R.id.report_improper:
                    reason = "不当信息";
                    break;
            }
        }
    }
    
}
