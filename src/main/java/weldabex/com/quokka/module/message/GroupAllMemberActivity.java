/*
 * Lists every member of a group in a five-column grid and opens a member's detail page on tap. The
 * group id comes from the intent, and the adapter and its TLUserBase binder are built before the
 * views attach them. The member list is then fetched asynchronously through DataHelper and
 * inserted into the shared Items list.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldabex.widget.TLAppTopBar;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.viewholder.GroupUserViewBinder;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

public class GroupAllMemberActivity extends TLParentActivity {

    public static final String GROUP_ID = "group_id";
    protected TLAppTopBar topBar;
    protected RecyclerView memberRecycler;

    Items items;
    MultiTypeAdapter adapter;
    private int       groupId;

    public static void start(Context context, int groupId) {
        Intent intent = new Intent(context, GroupAllMemberActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_all_member);

        // initData builds the adapter before initViews hands it to the recycler, and loading comes
        // last so the result has a list to fill.
        initData();
        initViews();
        loadMembers();
    }

    private void loadMembers() {
        DataHelper.getInstance().getGroupInfo(groupId, new DataCallback<GroupInfo>() {
            @Override
            public void onSuccess(@NonNull GroupInfo data) {
                // Members go to the front of the list and the whole adapter refreshes; a failure
                // leaves the grid empty and shows nothing.
                items.addAll(0, data.getMemberList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    private void initData() {
        // Defaults to 0 when the extra is absent.
        groupId = getIntent().getIntExtra(GROUP_ID, 0);
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        GroupUserViewBinder userViewBinder = new GroupUserViewBinder();
        // Taps cast the item to TLUserBase, the only type registered on the adapter, and open its
        // detail page by numUin.
        userViewBinder.setOnItemClickListener(new TLItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull Object item) {
                onMemberClick(position, (TLUserBase) item);
            }

            public void onMemberClick(int position, @NonNull TLUserBase item) {
                TLDetailInfoActivity.start(GroupAllMemberActivity.this, item.numUin());
            }
        });
        adapter.register(TLUserBase.class, userViewBinder);
    }

    private void initViews() {
        topBar     = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        memberRecycler = (RecyclerView) findViewById(R.id.rv_group_user);

        memberRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        memberRecycler.setAdapter(adapter);
    }
}
