/*
 * Runs a red-packet rain over the current activity. start() refuses a second run or an empty list,
 * notifies the listener, and has createRainView add a transparent TextureView to the window's
 * decor view, with a RedPacketRender as its surface listener. A tap is hit-tested by the render,
 * and a hit claims that packet on the server through requestPrize. The response is turned into a
 * PkgPrizeBean that showPrize draws where the packet was. The render's start and stop callbacks
 * are posted to the UI thread to show the overlay and later tear it down, which resets started so
 * start() can run again.
 */
package weldabex.com.quokka.module.stream.giftrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 红包雨的核心代码
 */

public class RedPacketViewHelper {
    private static final boolean DEBUG = false;
    GiftRainListener listener;
    /**
     * Set by start() and cleared only in the stop callback's teardown, so start() returns false
     * for the whole life of one rain.
     */
    boolean started;
    TextureView textureView;
    /**
     * Built fresh for each rain and nulled at teardown; it is also the TextureView's
     * SurfaceTextureListener.
     */
    RedPacketRender render;
    Activity activity;
    private String message;
    /**
     * Sent with every grab request to identify the player.
     */
    private long userId;

    public RedPacketViewHelper(Activity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    /**
     * 功能  传进来的红包的信息，以及一个回调
     */
    public boolean start(String message, List<PkgInfo> list, GiftRainListener l) {
        if (started) {
            return false;
        }
        // With an empty list nothing is drawn and no listener method is called.
        if (list.isEmpty()) {
            return false;
        }
        started = true;
        listener = l;
        // l must not be null, since it is called here and again later from the render callbacks.
        listener.onStart();
        this.message = message;
        createRainView(list);
        return true;
    }

    /**
     * 功能  当红包消失的时候，在消失的位置展示出奖品的名称
     */
    private void showPrize(int index, PkgPrizeBean prize) {
        // The server response can arrive after teardown has nulled textureView and render, or
        // while the activity is closing; the prize is then dropped.
        if (textureView == null || render == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Removing the touch listener ends tap handling for the rest of this rain once a prize is
        // displayed.
        textureView.setOnTouchListener(null);
        render.showPrize(index, prize);
        listener.onPrize(prize);
    }

    /**
     * 功能  将点中红包的信息传到服务器，并展示服务器返回的奖品
     */
    private void requestPrize(final int index, String id) {
        new TLQuokkaHttpRequestManager().grabFanTan(id, userId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String requestTag, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    PkgPrizeBean bean = new PkgPrizeBean();
                    // hotMoney 0 means nothing was won, so every display field is blank.
                    if (jsonObject.optJSONObject("retData").getInt("hotMoney") == 0) {
                        bean.prizeName = "";
                        bean.prizeIcon = "";
                        bean.prizeId = "";
                        bean.prizeDesc = "";
                    } else {
                        bean.prizeName = "获得";
                        String str = jsonObject.optJSONObject("retData").getString("nick");
                        // An empty or missing nick leaves prizeIcon as the bean was created.
                        if (!TextUtils.isEmpty(str)) {
                            if (str.length() > 7) {
                                bean.prizeIcon = str.substring(0, 7) + "发的红包";
                            } else {
                                bean.prizeIcon = str + "发的红包";
                            }
                        }
                        // The fields hold display text: a 10-character nick is cut to its first 7
                        // before the suffix, and hotMoney 5 gives prizeDesc " ×5".
                        bean.prizeDesc = " ×" + jsonObject.optJSONObject("retData").getInt("hotMoney");
                        bean.prizeId = "乐豆";
                    }
                    // A missing hotMoney, nick or msg key throws JSONException, which is caught
                    // below, so no prize is shown and taps stay enabled.
                    bean.prizeUrl = jsonObject.optJSONObject("retData").getString("msg");
                    showPrize(index, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError2(String s, int code, JSONObject data) {
                super.onError2(s, code, data);
            }
        });
    }

    private void setRenderMode(int mode) {
        if (render == null) {
            return;
        }
        render.boomPacket(mode);
    }

    /**
     * 功能  create一个红包雨surface上面的texture,以及相关的生命周期以及与自己有关的Render的监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createRainView(@NonNull final List<PkgInfo> list) {
        Log.i("xyz", "gift rain create textureView");
        textureView = new TextureView(activity);
        // The tap index from the render is used as a position in list, which matches because the
        // render is created with list.size() packets.
        textureView.setOnTouchListener((view, event) -> onTouch(list, view, event));
        // Non-opaque so the content underneath shows through the rain.
        textureView.setOpaque(false);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view is the window root, so the overlay covers the whole screen above the
        // content layout.
        decorView.addView(textureView);
        render = new RedPacketRender(activity.getResources(), list.size());
        render.setOnStateChangeListener(new RedPacketRender.OnStateChangeListener() {
            @Override
            public void onStart() {
                // Both callbacks post their view work through runOnUiThread because views may only
                // be changed on the UI thread.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> showView());
            }

            private void showView() {
                if (textureView == null) {
                    return;
                }
                textureView.setVisibility(View.VISIBLE);
                listener.onShow();
            }

            @Override
            public void onStop() {
                // If the activity is finishing, teardown is skipped, so started stays true.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> removeTextureView(decorView));
            }

            private void removeTextureView(ViewGroup viewGroup) {
                // onHide fires even when the view was already removed.
                listener.onHide();
                if (textureView == null) {
                    return;
                }
                textureView.setVisibility(View.GONE);
                textureView.setSurfaceTextureListener(null);
                viewGroup.removeView(textureView);
                // Nulling these makes late showPrize calls return early and lets the next start()
                // build a new overlay.
                textureView = null;
                render = null;
                started = false;
                Log.i("xyz", "gift rain remove textureView");
            }
        });
        textureView.setSurfaceTextureListener(render);
        render.start();
    }

    /**
     * 功能  传入textureView的点击事件
     */
    private boolean onTouch(List list, View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is hit-tested. Other actions return true, so the overlay keeps
        // consuming them.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates work because the overlay fills the decor view.
            int index = render.tapPacket((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            if (index >= 0) {
                PkgInfo info = (PkgInfo) list.get(index);
                if (render != null) {
                    render.keepAlive = true;
                }
                // The counter lives in user preferences with a default of 3. Each hit lowers it
                // until it reaches 0, and after that hits still request a prize without changing
                // it. For example, with no stored value the first three hits store 2, 1 and 0.
                if (TLUserSpHelper.getInstance().getInt("settings_gift_rain_times", 3) == 0) {
                    requestPrize(index, "" + info.getPkgId());
                    return true;
                } else {
                    // 剩余次数减一后再请求
                    TLUserSpHelper.getInstance().putInt("settings_gift_rain_times", TLUserSpHelper.getInstance().getInt("settings_gift_rain_times", 3) - 1);
                    requestPrize(index, "" + info.getPkgId());
                    return true;
                }
            }
            // Returning false on a missed down lets the touch pass to the views beneath.
            return false;
        }
        return true;
    }

    private void showConfirmDialog(final int index, final int pkgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The positive button claims the packet through the same requestPrize path as a direct
        // tap.
        builder.setCancelable(true).setMessage(message)
                .setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        requestPrize(index, pkgId + "");
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * This only asks the render to stop; the view is removed later, when the render reports
     * onStop.
     */
    public void stop() {
        if (render != null) {
            render.requestStop();
        }
    }

    /**
     * 功能  红包产生的反馈
     */
    public interface GiftRainListener {
        void onStart();

        void onPrize(PkgPrizeBean pkgPrizeBean);

        void onShow();

        void onHide();
    }
}
