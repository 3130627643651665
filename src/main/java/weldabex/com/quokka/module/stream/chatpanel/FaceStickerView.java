/*
 * Builds a horizontal sticker picker panel with a back button and a title, and fills it from a
 * sticker list requested from the server as soon as the view is constructed. The server reply goes
 * to faceHelper and then to stickerAdapter, together with the flags for which stickers already
 * exist locally. Taps from the adapter come back through onStickerSelected, which either reports a
 * ready sticker's path to the select callback or starts a download. When a download finishes, the
 * adapter's existence flags are refreshed on the main thread.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLStickerResponse;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class FaceStickerView extends LinearLayout implements View.OnClickListener, FaceHelper.OnStickerDownLoadCallback, FaceStickerAdapter.OnFaceStickerCallback {

    private RecyclerView stickerList;
    FaceStickerAdapter stickerAdapter;
    FaceHelper faceHelper;
    private Handler handler;
    private OnFaceStickerSelectCallback selectCallback;
    private TextView titleView;
    private ImageView backButton;
    private OnFaceStickerBackCallback backCallback;
    private Context context;

    public FaceStickerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FaceStickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    private void initView() {
        // The layout is inflated with no parent and then added as the only child. With a null root
        // its own layout_ attributes are not turned into layout params, so addView applies default
        // ones.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_face_beauty, null, false);
        addView(v);

        backButton = (ImageView) ResourcesUtil.findView(v, R.id.layout_face_back_iv);
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) ResourcesUtil.findView(v, R.id.layout_face_center_tv);
        titleView.setVisibility(VISIBLE);
        titleView.setText(context.getString(R.string.face_sticker));


        // The shared layout's left and right labels are not used by this panel, so they are
        // hidden.
        ResourcesUtil.findView(v, R.id.layout_face_left_tv).setVisibility(GONE);
        ResourcesUtil.findView(v, R.id.layout_face_right_tv).setVisibility(GONE);

        stickerList = (RecyclerView) ResourcesUtil.findView(v, R.id.layout_face_rv);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation keeps the stickers in one scrolling row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(manager);

        stickerAdapter = new FaceStickerAdapter(context);
        stickerAdapter.setFaceStickerCallback(this);
        stickerList.setAdapter(stickerAdapter);

        faceHelper = new FaceHelper();
        faceHelper.setDownLoadCallback(this);

        // The handler is bound to the main looper, so the Runnable posted from onDownloadFinished
        // updates the adapter on the main thread, whichever thread reports the download.
        handler = new Handler(Looper.getMainLooper());


        // This call must stay last, because the response handler calls faceHelper and
        // stickerAdapter, which are created above.
        loadStickers();
    }

    public void setFaceStickerSelectCallback(OnFaceStickerSelectCallback callback) {
        selectCallback = callback;
    }

    public void setFaceStickerBackCallback(OnFaceStickerBackCallback callback) {
        backCallback = callback;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.layout_face_back_iv) {
            if (backCallback == null) {
                return;
            }
            backCallback.onBackClicked();
        }

    }

    @Override
    public void onStickerSelected(String stickerID) {

        // An empty id skips the readiness check and its path is forwarded at once. A non-empty id
        // is forwarded only after faceHelper reports it ready.
        if (TextUtils.isEmpty(stickerID)) {
            selectCallback.onStickerSelected(faceHelper.getStickerPath(stickerID));
        } else if (faceHelper.isStickerReady(stickerID)) {
            selectCallback.onStickerSelected(faceHelper.getStickerPath(stickerID));
        } else {
            // On this branch nothing reaches selectCallback. The download's completion arrives
            // through onDownloadFinished, which only refreshes the adapter.
            faceHelper.downloadSticker(stickerID, null);
        }

    }

    /**
     * Maps a sticker path back to the adapter's id. "none" is kept as is, and any other value is
     * cut to the file name between the last '/' and the last '.', so "/data/stickers/cat.zip"
     * selects "cat". Null or empty input is ignored.
     */
    public void setStickerType(String stickerPath) {

        if (TextUtils.isEmpty(stickerPath)) {
            return;
        }

        String id = stickerPath;
        if (!id.equals("none")) {
            id = stickerPath.substring(stickerPath.lastIndexOf("/") + 1, stickerPath.lastIndexOf("."));
        }
        stickerAdapter.selectSticker(id);
    }

    /**
     * Both are created on the first loadStickers call and reused by later calls.
     */
    private TLQuokkaHttpRequestManager requestManager;
    private TLHttpResponseHandler responseHandler;

    private void loadStickers() {

        if (requestManager == null) {
            requestManager = new TLQuokkaHttpRequestManager();
        }

        if (responseHandler == null) {
            responseHandler = new TLHttpDefaultResponseHandler() {
                @Override
                protected void onDataSuccess(@NonNull String tag, JSONObject retData) {
                    // The payload is read as the string field "retData" of the reply object and
                    // parsed with Gson into a TLStickerResponse.
                    String dataStr = retData.optString("retData");
                    TLStickerResponse stickerResponse = (TLStickerResponse) GsonBinder.fromJson(dataStr, TLStickerResponse.class);
                    // faceHelper is updated first, so that checkStickerExistence, called next,
                    // reflects the new sticker list.
                    faceHelper.updateStickers(stickerResponse);
                    stickerAdapter.setStickers(stickerResponse.list, faceHelper.checkStickerExistence());
                }
            };
        }

        requestManager.requestSticker(responseHandler);

    }


    @Override
    public void onDownloadFinished() {

        // The existence flags are recomputed from faceHelper when the Runnable runs, not when it
        // is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerAdapter.updateExistence(faceHelper.checkStickerExistence());
            }
        });

    }


    public interface OnFaceStickerSelectCallback {
        void onStickerSelected(String tempPath);
    }

    public interface OnFaceStickerBackCallback {
        void onBackClicked();
    }

}
