/*
 * Shows other users' WebRTC video. Once the view exists, it sets up every inherited renderer with
 * an EGL context supplied through setEglBaseContext, then hands the listener the renderers and the
 * names, nums and avatars lists if a listener is set. setEglBaseContext must be called before
 * onViewCreated, since the context is read only then.
 */
package weldabex.com.quokka.module.stream.show;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.tencent.mars.xlog.Log;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class WebrtcUserShowFragment extends BaseWebrtcShowFragment {
    
    private final static String TAG = "WebrtcUserShowFragment";
    
    public static WebrtcUserShowFragment newInstance() {
        Bundle args = new Bundle();
        
        WebrtcUserShowFragment fragment = new WebrtcUserShowFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    private EglBase.Context eglBaseContext;
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Unlike the live fragment, the context comes from outside rather than from a helper, and
        // setZOrderOnTop is not called, so these surfaces only layer as media overlays.
        EglBase.Context eglBaseContext = this.eglBaseContext;
        Log.i("---", "---remoteRenderers---" + renderers.size() + "---" + names.size());
        for (SurfaceViewRenderer renderer : renderers) {
            renderer.init(eglBaseContext, null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            renderer.setEnableHardwareScaler(false);
            //暂时固定镜像
            renderer.setMirror(true);
            renderer.setZOrderMediaOverlay(true);
            renderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        if (listener != null) {
            listener.onRenderersCreated(renderers);
        }
        if (listener != null) {
            listener.onViewsCreated(names, nums, avatars);
        }
    }
    
    public void setEglBaseContext(EglBase.Context eglBaseContext) {
        this.eglBaseContext = eglBaseContext;
    }
    
    public EglBase.Context getEglBaseContext() {
        return eglBaseContext;
    }
}
