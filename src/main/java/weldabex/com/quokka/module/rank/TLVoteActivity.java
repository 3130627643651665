/*
 * Shows a list of mic users in a RecyclerView. start hands the list over through the static
 * pendingUsers field and launches the screen with an Intent that carries no extras. onCreate then
 * copies that list into this instance, looks up the views, and either shows the empty message or
 * attaches a TLVoteAdapter. initViews must run before setupRecycler, because setupRecycler uses
 * emptyView and recyclerView.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.chat.ChatMicUser;

public class TLVoteActivity extends TLParentActivity implements View.OnClickListener {

    public static final int MAX_COUNT = 50;
    public static final String KEY_USER_LIST = "key_user_list";
    /**
     * Static, so it is shared by every instance: the list from the most recent start call is the
     * one read.
     */
    private static ArrayList<ChatMicUser> pendingUsers;
    private ArrayList<ChatMicUser> users;

    protected TextView backView;
    protected TextView titleText;
    protected RelativeLayout titleBar;
    protected View dividerView;
    protected TextView emptyView;
    protected RecyclerView recyclerView;
    protected FrameLayout bottomView;
    private TLVoteAdapter adapter;

    public static void start(Context context, ArrayList<ChatMicUser> users) {
        Intent i = new Intent(context, TLVoteActivity.class);
        // Set before startActivity so that the list is in place when onCreate reads it.
        pendingUsers = users;
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vote);
        loadUsers();
        initViews();
        setupRecycler();
    }

    private void setupRecycler() {
        // With no users the adapter is never created, and only the empty text shows.
        if (TLListUtils.isEmpty(users)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        adapter = new TLVoteAdapter(this, users);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The users are copied. The pending list stays, so a screen recreated after a rotation shows
     * the same users.
     */
    private void loadUsers() {
        users = new ArrayList<>();
        TLListUtils.addAllIfNotEmpty(users, pendingUsers);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it behaves like the system back key.
        int i = view.getId();
        if (i == R.id.tv_back) {
            onBackPressed();
        }
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        dividerView = findViewById(R.id.v_line);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        bottomView = (FrameLayout) findViewById(R.id.fl_bottom);
    }
}
