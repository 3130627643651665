/*
 * Shows a live room's manager list or blacklist and lets the user remove entries from it. The
 * "manage" intent extra picks the mode: "1" means managers, any other value means the blacklist.
 * onCreate checks login, reads the room id and fetches the list. The fetch callback stores the
 * entries in managers and calls showManagers, which builds the adapter. Each row's button calls
 * removeManager, which edits managers in place and refreshes the adapter.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLRoomManageInfoEntity;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;

public class TLRoomManageActivity extends TLParentActivity implements View.OnClickListener {

    Context context;
    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    /**
     * Holds the entries the adapter reads. It stays null until a fetch succeeds, and removeManager
     * then shrinks it in place.
     */
    List<TLRoomManageInfoEntity> managers;

    private String roomId;
    /**
     * Checked as manageType.equals("1") in loading, binding and removal, so the mode is fixed for
     * the life of the screen.
     */
    String manageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only Lollipop and later can set the status bar colour, so older versions keep the
        // theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.manage_layout);
        context = this;

        // With login incomplete, every tracked activity is finished and forced login starts. The
        // return skips reading extras and loading.
        if (LoginHelper.isLoginIncomplete()) {

            List<Activity> tasks = QuokkaApp.initOnMainProcess().getActivities();
            for (Activity t : tasks) {
                t.finish();
            }
            LoginHelper.startForceLogin(this);

            return;
        }
        // Views are set up before the empty-id check, so the close button works even when no list
        // can be loaded.
        roomId = this.getIntent().getStringExtra("roomId");
        manageType = this.getIntent().getStringExtra("manage");
        initViews();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        loadManagers();


    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.manage_close);
        titleView = (TextView) findViewById(R.id.manage_title);
        recyclerView = (RecyclerView) findViewById(R.id.manage_rcy);
        closeButton.setOnClickListener(this);
    }

    /**
     * Sets a zero-count title first, then starts the request for the chosen mode. The title only
     * changes from zero once showManagers runs.
     */
    private void loadManagers() {
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        if (manageType.equals("1")) {
            titleView.setText(getString(R.string.manager) + "（0" + getString(R.string.person) + "）");
            requestManager.requestRoomAdminList(roomId, new TLHttpDefaultResponseHandler() {
                @Override
                protected void onDataSuccess(@NonNull String tag, JSONObject json) {
                    if (json == null) {
                        return;
                    }
                    // The empty list is replaced at once by the parsed list. An empty result
                    // leaves the zero title and no adapter in place.
                    managers = new ArrayList<>();
                    managers = TLRoomManageInfoEntity.getDataListFromJson(json);

                    if (managers.size() > 0) {
                        showManagers();
                    }


                }

                @Override
                protected void onError2(String tag, int errCode, JSONObject json) {
                    super.onError2(tag, errCode, json);
                    Log.i("---", "---onError---" + errCode);

                }
            });

        } else {
            titleView.setText(getString(R.string.black_title) + "（0" + getString(R.string.person) + "）");
            requestManager.requestRoomBlacklist(roomId, new TLHttpDefaultResponseHandler() {
                @Override
                protected void onDataSuccess(@NonNull String tag, JSONObject json) {
                    if (json == null) {
                        return;
                    }
                    managers = new ArrayList<>();
                    managers = TLRoomManageInfoEntity.getDataListFromJson(json);
                    if (managers.size() > 0) {
                        showManagers();
                    }


                }

                @Override
                protected void onError2(String tag, int errCode, JSONObject json) {
                    super.onError2(tag, errCode, json);
                    Log.i("---", "---onError---" + errCode);

                }
            });

        }
    }


    /**
     * Sets the count in the title and attaches a new adapter and linear layout manager. With three
     * entries in manager mode, the title becomes the manager label, then "（3", then the person
     * label, then "）".
     */
    final void showManagers() {

        if (manageType.equals("1")) {
            titleView.setText(getString(R.string.manager) + "（" + managers.size() + getString(R.string.person) + "）");
        } else {
            titleView.setText(getString(R.string.black_title) + "（" + managers.size() + getString(R.string.person) + "）");

        }
        TLRecyclerAdapter adapter = new TLRecyclerAdapter() {

            @NonNull
            @Override
            public TLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_roommange, parent, false);

                TLViewHolder holder = new TLViewHolder(itemView);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull TLViewHolder holder, final int position) {
                // managers can shrink between layout and bind after a removal, so an empty list
                // binds nothing.
                if (managers.size() == 0) {
                    return;
                }
                final TLRoomManageInfoEntity entity = managers.get(position);
                if (entity == null) {
                    return;
                }

                CircleImageView roomManageImg = (CircleImageView) holder.findView(R.id.itemmanage_img);
                TextView roomManageType = (TextView) holder.findView(R.id.itemmanage_type);
                ImageView roomManageSexy = (ImageView) holder.findView(R.id.itemmanage_sexy);
                TextView roomManageAge = (TextView) holder.findView(R.id.itemmanage_age);
                TextView roomManageCancel = (TextView) holder.findView(R.id.itemmanage_cancel);
                TextView roomManageName = (TextView) holder.findView(R.id.itemmanage_name);

                String avatarUrl = TLUrlManager.getAvatarUrlForPid(entity.getUin(), entity.getCustomface(), false);

                TLImageShowUtil.loadAvatar(avatarUrl, roomManageImg, entity.getUin());


                if (!TextUtils.isEmpty(entity.getOnlynick())) {
                    roomManageName.setText(entity.getOnlynick());
                }
                roomManageAge.setText(entity.getAge() + "");
                if (entity.getGender() == 1) {
                    roomManageSexy.setImageResource(R.drawable.boy);
                } else {
                    roomManageSexy.setImageResource(R.drawable.girl);
                }
                // In manager mode the entry at position 0 is labelled room owner and its remove
                // button is hidden. Every later entry gets a visible remove-manager button.
                // Blacklist rows hide the type label.
                if (manageType.equals("1")) {
                    if (position == 0) {
                        roomManageType.setText(getString(R.string.room_owner));
                        roomManageCancel.setVisibility(View.INVISIBLE);
                    } else {
                        roomManageType.setText(getString(R.string.manager));
                        roomManageCancel.setVisibility(View.VISIBLE);

                    }
                    roomManageCancel.setText(getString(R.string.cancel_manager));

                } else {
                    roomManageType.setVisibility(View.GONE);
                    roomManageCancel.setVisibility(View.VISIBLE);
                    roomManageCancel.setText(getString(R.string.remove_blacklist));
                }


                // Captures the bound entity's uin and position. Since notifyDataSetChanged rebinds
                // all rows after a removal, the captured position matches the row again.
                roomManageCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeManager(entity.getUin() + "", position);

                    }
                });

            }

            @Override
            public int getItemCount() {
                return TLListUtils.size(managers);
            }

            // Returning the position gives every row its own view type, so a holder is only reused
            // for the same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.manage_close) {
            finish();
        }
    }


    /**
     * Removes the entry at position from the list and the screen. In admin mode it sends the
     * chat server a manager change with action 0 (remove), the target uin and the current
     * user's uin. In blacklist mode it asks the
     * server to delete the entry.
     */
    final void removeManager(String uin, final int position) {

        // Manager removal goes through the stream helper's chat connection, not an HTTP request.
        // If no helper is available, the entry is still dropped from the screen.
        if (manageType.equals("1")) {


            if (TLMultStreamActivity.getStreamServerHelper() != null) {
                TLMultStreamActivity.getStreamServerHelper().sendMessageWithText(0, uin, TLUserManager.getUserInfo().numUin() + "");
            }
            // Removing the entry shifts later entries down by one. With removal at 1 of 4 entries,
            // the old entry 2 becomes entry 1 and the title shows 3.
            managers.remove(position);
            titleView.setText(getString(R.string.manager) + "（" + managers.size() + getString(R.string.person) + "）");

            recyclerView.getAdapter().notifyDataSetChanged();


            return;
        }

        // The blacklist entry is removed from the screen before the server is asked. A failed
        // request is only logged and the entry stays hidden.
        managers.remove(position);
        titleView.setText(getString(R.string.black_title) + "（" + managers.size() + getString(R.string.person) + "）");


        recyclerView.getAdapter().notifyDataSetChanged();
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.deleteRoomBlack(roomId, uin, new TLHttpDefaultResponseHandler() {

            @Override
            protected void onError2(String tag, int errCode, JSONObject json) {
                super.onError2(tag, errCode, json);
                Log.i("---", "---onError---" + errCode);
            }

            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject json) {
                if (json == null) {
                    return;
                }


            }
        });


    }


}
