/*
 * Shows the details of one red packet: the sender's avatar, name and greeting arrive as Intent
 * extras from start(), and the amounts and receiver list come from the server. onCreate wires the
 * views and then requests the first page. Each successful response replaces redReceive, bumps the
 * page counter and calls showDetails. showDetails picks the group or private summary text and
 * appends that page's members to the shared details list behind the adapter. A scroll listener
 * requests the next page once the list comes to rest on its last row.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.message.bean.RedReceive;
import weldabex.com.quokka.module.usercenter.wallet.blb.TLBLBActivity;

public class RedDetailActivity extends TLParentActivity implements View.OnClickListener {

    /**
     * Extra keys written by start() and read back in onCreate and loadExtras, so a caller that
     * builds its own Intent must use these same keys.
     */
    public static final String EXTRA_AVATAR_URL = "avatar imageview url";
    public static final String EXTRA_SENDER_NAME = "whose send red packet";
    public static final String EXTRA_PACKET_ID = "red_packet_id";
    public static final String EXTRA_GREET = "greet";

    private TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;

    private TextView moneyView;
    private TextView unitView;
    private TextView clickView;
    private TextView amountView;

    private RecyclerView recyclerView;
    /**
     * Backing list owned by the adapter; rows are only ever appended, one server page at a time,
     * and never cleared here.
     */
    private List<RedReceive.Detail> details = new ArrayList<>();
    TLRedReceiveAdapter adapter;
    LinearLayout detailLayout;

    /**
     * Count of pages loaded so far: requestPage asks for page + 1 and the counter only advances
     * after a non-null response.
     */
    private int page = 0;
    RedReceive redReceive;
    int packetId;
    /**
     * Written by the scroll listener on every scroll and read when scrolling stops to decide
     * whether the list is at its end.
     */
    int lastVisiblePosition;

    public static void start(Context context, String url, String name, String greet, int packetId) {
        Intent intent = new Intent(context, RedDetailActivity.class);
        intent.putExtra(EXTRA_AVATAR_URL, url);
        intent.putExtra(EXTRA_SENDER_NAME, name);
        intent.putExtra(EXTRA_PACKET_ID, packetId);
        intent.putExtra(EXTRA_GREET, greet);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_detail);
        initTitleBar();
        initViews();
        // Falls back to -1 when the extra is absent, and that value is still sent to the server by
        // requestPage.
        packetId = getIntent().getIntExtra(EXTRA_PACKET_ID, -1);
        loadExtras();
        // Must follow initViews, because the response handler writes into the views and the
        // adapter created there.
        requestPage(packetId);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.banliang_red);
        ImageView left = (ImageView) findViewById(R.id.iv_left);
        left.setVisibility(View.VISIBLE);
        findViewById(R.id.v_top_line).setVisibility(View.GONE);

        left.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void initViews() {
        avatarView = ((ImageView) findViewById(R.id.red_detail_avatar_iv));
        nameView = ((TextView) findViewById(R.id.red_detail_name_tv));
        contentView = ((TextView) findViewById(R.id.red_detail_content_tv));

        detailLayout = ((LinearLayout) findViewById(R.id.red_detail_ll));
        moneyView = ((TextView) findViewById(R.id.red_detail_money_tv));
        unitView = ((TextView) findViewById(R.id.red_detail_unit_tv));
        clickView = ((TextView) findViewById(R.id.red_detail_click_tv));

        amountView = ((TextView) findViewById(R.id.red_detail_amount_tv));
        recyclerView = ((RecyclerView) findViewById(R.id.red_detail_rv));

        // The activity is the click listener only for this text, so onClick needs no view-id
        // check.
        clickView.setOnClickListener(this);

        adapter = new TLRedReceiveAdapter(this, details);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);
        // Hidden until a private-packet response chooses to show the amount block in showDetails.
        detailLayout.setVisibility(View.GONE);

        // One dip converted to pixels sets the divider thickness under every row, including the
        // last one.
        int space = PixelsUtils.dip2px(this, 1.0F);
        final RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.default_bg)
                .size(space)
                .showLastDivider()
                .build();
        recyclerView.addItemDecoration(decoration);
        // 滑动停止时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private final RedDetailActivity activity = RedDetailActivity.this;
            private final LinearLayoutManager layoutManager = manager;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Example: with 20 rows loaded, positions run 0..19, so 19 + 1 == 20 triggers
                    // a request for page 2 when scrolling stops on the last row.
                    if (activity.lastVisiblePosition + 1 == activity.adapter.getItemCount()) {
                        activity.requestPage(activity.packetId);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition counts partially visible rows too, so a sliver of
                // the last row is enough to qualify.
                activity.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

        });

    }

    /**
     * Uses only the Intent, so the header is filled before any network response arrives.
     */
    private void loadExtras() {
        String url = getIntent().getStringExtra(EXTRA_AVATAR_URL);
        String name = getIntent().getStringExtra(EXTRA_SENDER_NAME);
        Glide.with(this).load(url).into(avatarView);
        nameView.setText(name);
        contentView.setText(getIntent().getStringExtra(EXTRA_GREET));
    }

    /**
     * Runs after every page response; the header text is rewritten each time, while members are
     * appended to what is already there.
     */
    final void showDetails() {
        // The creator-only reminder is only ever made visible here, never hidden again.
        if (redReceive.getCreatorLook() == 1) {
            this.findViewById(R.id.red_detail_remind_tv).setVisibility(View.VISIBLE);
        }

        // Type 2 shows the extra random marker and then takes the same group path as type 1; every
        // other value is treated as a private packet.
        int type = redReceive.getPacketType();
        if (type == 2) {
            this.findViewById(R.id.tv_random).setVisibility(View.VISIBLE);
            updateGroupAmount();
        } else if (type == 1) {
            updateGroupAmount();
        } else {
            // A false result means the viewer is not the creator: the received amount is shown,
            // the member list is hidden, and no rows are added.
            boolean singleRedPacket = updatePrivateAmount();
            if (!singleRedPacket) {
                detailLayout.setVisibility(View.VISIBLE);
                this.findViewById(R.id.ll_red_detail_list).setVisibility(View.GONE);
                return;
            }
        }

        // Appends rather than replaces, so page N's members follow page N-1's;
        // notifyDataSetChanged then redraws the whole list.
        details.addAll(redReceive.getMemberList());
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理单聊红包
     */
    private boolean updatePrivateAmount() {
        // When the creator is viewing, the summary goes into amountView according to packetStatus,
        // and a status outside 0..2 leaves it untouched; the true result tells showDetails to keep
        // the list.
        if (redReceive.getCreatorLook() == 1) {
            switch (redReceive.getPacketStatus()) {
                case 0: {
                    amountView.setText(this.getString(R.string.red_detail_receive_private_finish, TLMoneyUtil.formatMoney(redReceive.getPacketAmount()), redReceive.getMoneyName()));
                    break;
                }
                case 1: {
                    amountView.setText(this.getString(R.string.red_detail_receive_private_ing, TLMoneyUtil.formatMoney(redReceive.getPacketAmount()), redReceive.getMoneyName()));
                    break;
                }
                case 2: {
                    if (redReceive.getDrawnNum() == redReceive.getPacketTotal())
                        amountView.setText(this.getString(R.string.red_detail_receive_private_ing, TLMoneyUtil.formatMoney(redReceive.getSendAmount()), redReceive.getMoneyName()));
                    else
                        amountView.setText(this.getString(R.string.red_detail_receive_private_finish, TLMoneyUtil.formatMoney(redReceive.getSendAmount()), redReceive.getMoneyName()));

                    break;
                }
            }
            return true;
        }

        // The non-creator branch shows only sendAmount and its currency name in the large money
        // view.
        moneyView.setText(TLMoneyUtil.formatMoney(redReceive.getSendAmount()));
        unitView.setText(redReceive.getMoneyName());
        return false;
    }

    /**
     * 处理群聊红包
     */
    private void updateGroupAmount() {
        // The creator sees draw counts and amounts; status 2 is split on whether drawnNum has
        // reached packetTotal. Example: 3 of 5 drawn uses the receive_num text, while 5 of 5 uses
        // finish_self with the use time.
        if (redReceive.getCreatorLook() == 1) {
            switch (redReceive.getPacketStatus()) {
                case 0: {
                    amountView.setText(this.getString(R.string.red_detail_receive_num,
                            redReceive.getDrawnNum(), redReceive.getPacketTotal(),
                            String.valueOf(TLMoneyUtil.formatMoney(redReceive.getDrawnAmount())),
                            String.valueOf(TLMoneyUtil.formatMoney(redReceive.getPacketAmount())),
                            redReceive.getMoneyName()));
                    break;
                }

                case 1: {
                    amountView.setText(this.getString(R.string.red_detail_receive_finish_self,
                            redReceive.getPacketTotal(),
                            TLMoneyUtil.formatMoney(redReceive.getPacketAmount()), redReceive.getMoneyName(), redReceive.getUseTime()));
                    break;
                }
                case 2: {
                    if (redReceive.getDrawnNum() == redReceive.getPacketTotal()) {
                        amountView.setText(this.getString(R.string.red_detail_receive_finish_self,
                                redReceive.getPacketTotal(),
                                TLMoneyUtil.formatMoney(redReceive.getPacketAmount()), redReceive.getMoneyName(), redReceive.getUseTime()));

                    } else {
                        amountView.setText(this.getString(R.string.red_detail_receive_num,
                                redReceive.getDrawnNum(), redReceive.getPacketTotal(),
                                String.valueOf(TLMoneyUtil.formatMoney(redReceive.getDrawnAmount())),
                                String.valueOf(TLMoneyUtil.formatMoney(redReceive.getPacketAmount())),
                                redReceive.getMoneyName()));
                    }
                    break;
                }
            }
        } else {
            // Non-creators see only counts and timing, never the amounts.
            switch (redReceive.getPacketStatus()) {
                case 0: {
                    amountView.setText(this.getString(R.string.red_detail_receive_ing,
                            redReceive.getDrawnNum(), redReceive.getPacketTotal()));
                    // Returns instead of breaking; the effect is the same because nothing follows
                    // the switch.
                    return;
                }
                case 1:
                    amountView.setText(this.getString(R.string.red_detail_receive_finish,
                            redReceive.getPacketTotal(), redReceive.getUseTime()));
                    // fall through
                case 2: {
                    if (redReceive.getDrawnNum() == redReceive.getPacketTotal())
                        amountView.setText(this.getString(R.string.red_detail_receive_finish,
                                redReceive.getPacketTotal(), redReceive.getUseTime()));
                    else
                        amountView.setText(this.getString(R.string.red_detail_receive_ing,
                                redReceive.getDrawnNum(), redReceive.getPacketTotal()));
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the wallet screen for this packet's money type, using whatever redReceive the
        // latest response produced.
        TLBLBActivity.launch(this, redReceive.getMoneyType(), redReceive.getMoneyName());
    }

    private void requestPage(int packetID) {
        showLoading(false);
        // Requests 20 members per page, with page numbers starting from 1 because the counter
        // starts at 0.
        httpManager.requestRedPacketDetail(packetID, page + 1, 20, new TLHttpDefaultResponseHandler() {
            private final RedDetailActivity activity = RedDetailActivity.this;

            @Override
            protected void onDataSuccess(@NonNull String tag, @NonNull JSONObject data) {
                // A null parse result hides the amount block and leaves page and the list
                // unchanged, so the same page is asked for again on the next trigger.
                activity.redReceive = GsonBinder.fromJsonData(data, RedReceive.class);
                if (activity.redReceive == null) {
                    activity.detailLayout.setVisibility(View.GONE);
                    return;
                } else {
                    // Advances before showDetails, so a scroll stop during rendering already
                    // targets the following page.
                    activity.page += 1;
                    activity.showDetails();
                }
            }

            @Override
            protected void onFinish(String tag) {
                super.onFinish(tag);
                activity.hideLoading();
            }
        });

    }

}
