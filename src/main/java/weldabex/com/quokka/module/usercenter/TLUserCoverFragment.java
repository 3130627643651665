/*
 * Lets the user pick a cover wallpaper from a server list and save it as their own.
 * onActivityCreated runs initData first, which reads the user from the arguments, builds the empty
 * list, adapter and loading dialog, and records the current wallpaper as initialCover. It then
 * runs initViews, which wires the title bar and two-column grid and only then requests the
 * wallpaper list. One response handler serves both the list request and the save request, telling
 * them apart by URL path. The adapter reports taps through onCoverSelect, and the save button
 * sends whatever cover that stored last.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.TLCoverSpaceDecoration;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.stream.event.TLCoverEvent;

/**
 * 描述::个人中心修改封面的页面
 */
public class TLUserCoverFragment extends TLParentFragment implements View.OnClickListener, TLCoverAdapter.OnCoverSelectListener
{
    public static final String TAG = "TLUserCoverFragment";
    public static final String USER_KEY = "user";
    //控件
    private View rootView = null;
    private TextView titleView;
    private ImageView leftView;
    private TextView rightView;
    private RecyclerView coverList;
    //数据
    private TLUserInfo userInfo;
    TLCoverBase initialCover;
    ArrayList<TLCoverBase> covers;
    //封装的对象
    TLCoverAdapter coverAdapter;
    LoadingDialog loadingDialog;
    TLCoverBase selectedCover;
    //上下文
    Activity activity;

    /**
     * Shared by requestCovers and the save click; a response that arrives after the fragment is
     * detached is dropped, because the views, adapter and activity it would touch may no longer be
     * usable.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {

        @Override
        public void handleResult(@NonNull String url, int ret, JSONObject json) {
            if (!isAdded()) {
                return;
            }
            if ("/mapi/wall/wallpaper.html".equals(url)) {
                if (ret == 0) {
                    // The adapter was built over this same list object in initData, so the list is
                    // refilled in place rather than reassigned; clearing first keeps a repeated
                    // response from doubling the entries.
                    covers.clear();
                    covers.addAll(parseCovers(json));
                    //当前使用的封面移到列表首位
                    if (covers.contains(initialCover)) {
                        int index = covers.indexOf(initialCover);
                        TLCoverBase firstCover = covers.get(index);
                        covers.remove(firstCover);
                        covers.add(0, firstCover);
                        coverAdapter.setCurrentPosition(0);
                    }
                    coverAdapter.notifyDataSetChanged();
                }
            } else if ("/mapi/user/updateInfo.html".equals(url)) {
                // The dialog is closed whatever ret is, so on failure the user stays on the page
                // and can try again.
                loadingDialog.dismiss();
                if (ret == 0) {
                    // selectedCover is non-null here, because the save request is only sent after
                    // the null check in onClick; other screens learn of the new wallpaper through
                    // the event.
                    TLCoverEvent event = new TLCoverEvent(selectedCover.wallpaper);
                    EventBus.getDefault().post(event);
                    activity.finish();
                }
            }
        }
    };

    /**
     * 创建Fragment的根视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_cover, container, false);
        return rootView;
    }

    /**
     * 静态创建方法用来，传递Bundle
     */
    public static TLUserCoverFragment newInstance(Bundle args) {
        TLUserCoverFragment fragment = new TLUserCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化成员
        initData(savedInstanceState);
        //初始化页面
        initViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(Bundle savedInstanceState) {
        //标题
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.select_cover));

        leftView = (ImageView) rootView.findViewById(R.id.iv_left);
        leftView.setOnClickListener(this);

        rightView = (TextView) rootView.findViewById(R.id.tv_right);
        rightView.setText(getString(R.string.save));
        rightView.setOnClickListener(this);

        coverList = (RecyclerView) rootView.findViewById(R.id.rv_cover);
        coverList.addItemDecoration(new TLCoverSpaceDecoration());
        coverList.setItemAnimator(null);
        // Two columns; the adapter must already exist, which is why initData runs before
        // initViews.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);

        coverList.setLayoutManager(layoutManager);
        coverList.setAdapter(coverAdapter);

        requestCovers();
    }

    /**
     * 从Activity传递过来的参数设置到变量中
     */
    private void initData(Bundle savedInstanceState) {
        // Kept for the finish calls and the adapter, dialog and grid, all built with this
        // activity.
        activity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            userInfo = (TLUserInfo) args.getSerializable(USER_KEY);
        }
        covers = new ArrayList<TLCoverBase>();
        coverAdapter = new TLCoverAdapter(activity, covers);
        coverAdapter.setOnCoverSelectListener(this);
        loadingDialog = new LoadingDialog(activity);

        // With no user in the arguments, the current wallpaper stays an empty string, so no cover
        // can match it for reordering unless one has an empty name.
        initialCover = new TLCoverBase();
        initialCover.wallpaper = "";
        if (userInfo != null) {
            initialCover.wallpaper = userInfo.wallpaper;
        }
    }

    private void requestCovers() {
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestWallpaper(responseHandler);
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                activity.finish();
                break;
            case R.id.tv_right:
                // Save does nothing until some cover has been tapped.
                if (selectedCover == null) {
                    break;
                }
                // Choosing the cover already in use closes the page without a network call.
                if (selectedCover.wallpaper.equals(initialCover.wallpaper)) {
                    getActivity().finish();
                    break;
                }
                loadingDialog.show();
                TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
                httpRequestManager.updateWallpaper(selectedCover.wallpaper, responseHandler);
                break;
        }
    }

    /**
     * Expects retData.dataList as an array of objects with id and wall_name; on a JSONException
     * the covers parsed before the bad item are still returned, and a missing retData gives an
     * empty list. Each cover's image is preloaded while parsing.
     */
    private ArrayList<TLCoverBase> parseCovers(JSONObject jsonObject) {
        ArrayList<TLCoverBase> covers = new ArrayList<>();
        try {
            JSONArray coverList = jsonObject.getJSONObject("retData").getJSONArray("dataList");

            for (int i = 0; i < coverList.length(); ++i) {
                JSONObject item = coverList.getJSONObject(i);
                int id = item.getInt("id");
                String wallPaper = item.getString("wall_name");

                TLCoverBase cover = new TLCoverBase();
                cover.id = id;
                cover.wallpaper = wallPaper;
                TLImageShowUtil.preloadImage(TLUrlManager.getBackgroundImageUrl(wallPaper));

                covers.add(cover);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return covers;
    }

    @Override
    public void onCoverSelect(TLCoverBase coverBase) {
        // Only stored here; it is read when the save button is pressed.
        selectedCover = coverBase;
    }

    /**
     * 关闭包含该Fragment的Activity
     */
    public void finishHost() {
        getActivity().finish();
    }

}
