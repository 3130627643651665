/*
 * A gift picker panel for a live stream room. It takes gift lists and splits them into two tabbed
 * sets of paged four-column grids with dot indicators. It tracks one selected gift per tab plus a
 * send count, and passes send and recharge requests to a GiftListener along with the uin of the
 * chosen mic user. setGifts drives the build: splitGiftPages fills luckyPages and luxuryPages,
 * setupPages creates one RecyclerView and one dot per page, and switchTab(true) shows the lucky
 * tab. Clicks are handled by nested static listener classes that hold the layout and write its
 * package-private fields directly, and setUiType and setBlack only change values read at build or
 * tab-switch time, so they should come before setGifts.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.common.util.TLListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.stream.chatpanel.GiftAdapter;
import weldabex.com.quokka.module.stream.chatpanel.ViewPageAdapter;
import weldabex.com.quokka.module.stream.util.ButtonUtils;

/**
 * 主播直播间的礼物layout
 */
public class GiftLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The two mic-user slots a gift can be aimed at; clicking either goes through onClick to
     * selectTarget.
     */
    protected GiftTargetUserView firstTargetView;
    protected GiftTargetUserView secondTargetView;
    /**
     * One RecyclerView per page, in page order, so a Gift's stored index picks its page view and
     * its stored pos picks the item inside that page's adapter. Rebuilt on every setupPages call.
     */
    List<RecyclerView> luckyViews;
    List<RecyclerView> luxuryViews;
    /**
     * LuckyPageChangeListener reads the page count, dots, current page and dot drawables directly.
     */
    int luckyPageCount;
    /**
     * Number of luxury pages; setCurDot rejects positions at or beyond it.
     */
    private int luxuryPageCount;
    //luxury
    private int luxuryPage = 0;
    private ViewPager luxuryPager;
    private ViewPager luckyPager;
    private LinearLayout luxuryDotContainer;
    private ImageView[] luxuryDots;
    protected View contentView;
    private Context context;
    private boolean blackTheme;
    private View rootLayout;
    private TextView sendText;
    TextView numText;
    private TextView moneyText;
    /**
     * Last value passed to setUiType; canMultiSend allows multi send only while it is
     * UI_TYPE_DEFAULT.
     */
    private int uiType;
    private TextView luckyTab;
    private TextView luxuryTab;
    //礼物连击样式
    private ComboWindow comboWindow;
    private RelativeLayout topLayout;
    private View lineView;
    //礼物条目的颜色资源
    private int itemColorRes = R.color.white;
    /**
     * 充值与赠送回调
     */
    private GiftListener giftListener;
    //默认赠送的礼物数量为1
    public int giftCount = 1;
    private LinearLayout luckyDotContainer;
    ImageView[] luckyDots;
    int luckyPage;
    /**
     * Set through setCanSendMulti; one of the four conditions in canMultiSend.
     */
    private boolean canSendMultiFlag = false;
    private LinearLayout selectContainer;
    /**
     * Drawable ids for the selected and plain page dots; setupPages and both page listeners read
     * them, and setUiType overwrites them for the default and dark styles.
     */
    int selectedDotRes;
    int dotRes;
    /**
     * True while the lucky tab shows; decides which selection the send button uses and whether the
     * count text opens the combo window.
     */
    private boolean luckyMode;
    private ChatMicUser firstUser;
    private ChatMicUser secondUser;
    //CHECKSTYLE:OFF
    public static final int UI_TYPE_DEFAULT = 0;
    public static final int UI_TYPE_DARK = 1;
    public static final int UI_TYPE_COMPACT = 2;
    //Checkstyle:ON
    private MultiListener multiListener;
    public static final String TAG = "GiftLayout";

    //CHECKSTYLE:OFF
    public static final int NO_TARGET = -1;
    public static final int TARGET_FIRST = 0;
    public static final int TARGET_SECOND = 1;
    //CHECKSTYLE:ON

    private int selectedTarget = NO_TARGET;

    public GiftLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GiftLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates gift_content without attaching it during inflation, then adds it explicitly, looks
     * up the child views and makes this the click listener. Each constructor calls it, so these
     * fields are ready before any public setter runs; the pagers stay empty until setGifts.
     */
    private void initView() {

        blackTheme = false;
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.gift_content, this, false);
        addView(layout);

        selectedDotRes = R.drawable.gift_point_select;
        dotRes = R.drawable.gift_point;
        rootLayout = layout.findViewById(R.id.ll_root);
        selectContainer = (LinearLayout) layout.findViewById(R.id.ll_select);
        selectContainer.setVisibility(GONE);
        topLayout = (RelativeLayout) layout.findViewById(R.id.gift_top_layout);
        luckyTab = (TextView) layout.findViewById(R.id.gift_top_type_lucky);
        luxuryTab = (TextView) layout.findViewById(R.id.gift_top_type_luxury);
        luckyTab.setOnClickListener(this);
        luxuryTab.setOnClickListener(this);
        layout.findViewById(R.id.tv_charge).setOnClickListener(this);
        moneyText = (TextView) layout.findViewById(R.id.tv_money);
        luckyPager = (ViewPager) layout.findViewById(R.id.vp_lugift);
        luckyDotContainer = (LinearLayout) layout.findViewById(R.id.ll_lupoints);
        luxuryPager = (ViewPager) layout.findViewById(R.id.vp_gift);
        luxuryDotContainer = (LinearLayout) layout.findViewById(R.id.ll_points);
        lineView = layout.findViewById(R.id.v_line);
        firstTargetView = (GiftTargetUserView) layout.findViewById(R.id.gtuv_first);
        firstTargetView.setOnClickListener(this);
        secondTargetView = (GiftTargetUserView) layout.findViewById(R.id.gtuv_second);
        secondTargetView.setOnClickListener(this);


        numText = (TextView) layout.findViewById(R.id.gift_content_num_select);
        sendText = (TextView) layout.findViewById(R.id.gift_content_send);
        sendText.setOnClickListener(this);
        numText.setOnClickListener(this);
        numText.setText(String.valueOf(giftCount));
        // The combo popup is created once and reused; showComboWindow only swaps its callback.
        comboWindow = new ComboWindow(getContext());
        //默认幸运礼物
        luckyMode = true;
    }

    public void setBlack(boolean black) {
        this.blackTheme = black;
    }

    /**
     * Shows one tab's pager and dots and hides the other's, coloring the active tab label and the
     * count text by blackTheme. Both tabs' selections are then cleared by finding each selected
     * gift's page through its stored index and unmarking the item at its stored pos. Finally the
     * count text goes back to 1.
     */
    private void switchTab(boolean lucky) {
        if (blackTheme) {
            numText.setTextColor(Color.BLACK);
        } else {
            numText.setTextColor(Color.WHITE);
        }
        this.luckyMode = lucky;
        if (luckyMode) {
            luckyPager.setVisibility(VISIBLE);
            luckyDotContainer.setVisibility(VISIBLE);
            if (blackTheme) {
                luckyTab.setTextColor(Color.BLACK);
                luxuryTab.setTextColor(Color.GRAY);
            } else {
                luckyTab.setTextColor(Color.WHITE);
                luxuryTab.setTextColor(Color.parseColor("#6f6f6f"));
            }

            luxuryPager.setVisibility(GONE);
            luxuryDotContainer.setVisibility(GONE);
        } else {
            if (blackTheme) {
                luxuryTab.setTextColor(Color.BLACK);
                luckyTab.setTextColor(Color.GRAY);
            } else {
                luxuryTab.setTextColor(Color.WHITE);
                luckyTab.setTextColor(Color.parseColor("#6f6f6f"));
            }

            luxuryPager.setVisibility(VISIBLE);
            luxuryDotContainer.setVisibility(VISIBLE);
            luckyPager.setVisibility(GONE);
            luckyDotContainer.setVisibility(GONE);
        }
        // The selected gift carries the page index and position written by the item click, which
        // is how its adapter entry is found here without searching.
        if (null != selectedLuckyGift) {
            GiftAdapter adapter = (GiftAdapter) luckyViews.get(selectedLuckyGift.getIndex()).getAdapter();
            adapter.getGifts().get(selectedLuckyGift.getPos()).setSel(false);
            luckyViews.get(selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(selectedLuckyGift.getPos());
        }
        if (null != selectedLuxuryGift) {
            GiftAdapter adapter = (GiftAdapter) luxuryViews.get(selectedLuxuryGift.getIndex()).getAdapter();
            adapter.getGifts().get(selectedLuxuryGift.getPos()).setSel(false);
            luxuryViews.get(selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(selectedLuxuryGift.getPos());
        }
        numText.setText(String.valueOf(1));
        selectedLuckyGift = null;
        selectedLuxuryGift = null;
    }

    /**
     * Entry point for gift data: clears both selections, rebuilds all pages and shows the lucky
     * tab.
     */
    public void setGifts(final ArrayList<ArrayList<Gift>> arrGifts, final int things) {

        // Nulled before the rebuild because the stored index and pos point into page views that
        // are about to be replaced; otherwise switchTab would try to unmark items in the new
        // pages.
        selectedLuckyGift = null;
        selectedLuxuryGift = null;
        splitGiftPages(arrGifts);
        switchTab(true);
    }

    public static final int MAX_ITEMS_PER_PAGE = 8;
    private ArrayList<ArrayList<Gift>> luckyPages = new ArrayList<>();
    private ArrayList<ArrayList<Gift>> luxuryPages = new ArrayList<>();

    /**
     * Walks every inner list in order and sorts each gift into lucky or luxury by the 0x8000 bit
     * of its type, starting a new page whenever the current one already holds MAX_ITEMS_PER_PAGE.
     * For example, 19 lucky gifts give pages of 8, 8 and 3. An empty input gives no pages in
     * either tab.
     */
    private void splitGiftPages(final ArrayList<ArrayList<Gift>> arrGifts) {

        luckyPages = new ArrayList<>();
        luxuryPages = new ArrayList<>();

        ArrayList<Gift> luckyGifts = new ArrayList<>();
        ArrayList<Gift> luxuryGifts = new ArrayList<>();
        for (int i = 0; i < arrGifts.size(); i++) {
            ArrayList<Gift> gifts = arrGifts.get(i);
            for (int pos = 0; pos < gifts.size(); pos++) {
                Gift gift = gifts.get(pos);
                // Only this bit is tested, so other bits in the type do not affect which tab a
                // gift lands in.
                if ((gift.getType() & 0x8000) > 0) {//幸运
                    if (luckyGifts.size() >= MAX_ITEMS_PER_PAGE) {
                        luckyPages.add(luckyGifts);
                        luckyGifts = new ArrayList<>();
                    }
                    luckyGifts.add(gift);
                } else {//奢华
                    if (luxuryGifts.size() >= MAX_ITEMS_PER_PAGE) {
                        luxuryPages.add(luxuryGifts);
                        luxuryGifts = new ArrayList<>();
                    }
                    luxuryGifts.add(gift);
                }
            }
        }
        // The last page is added only when it is non-empty, so a count that divides by 8 adds no
        // empty page: 16 gifts give exactly 2 pages.
        if (luckyGifts.size() > 0) { //将最后一组礼物加入进来
            luckyPages.add(luckyGifts);
        }
        if (luxuryGifts.size() > 0) {
            luxuryPages.add(luxuryGifts);
        }
        setupPages();
    }

    /**
     * Builds the dots and page views for both tabs, sets each tab's starting page and resets the
     * count to 1. Dots exist only when a tab has two or more pages; with one page the dot row is
     * hidden, and with none it is just emptied.
     */
    private void setupPages() {
        luckyPageCount = luckyPages.size();
        luckyDotContainer.removeAllViews();
        if (luckyPageCount > 0) {
            if (luckyPageCount == 1) {
                luckyDotContainer.setVisibility(GONE);
            } else {
                luckyDotContainer.setVisibility(VISIBLE);
                luckyDots = new ImageView[luckyPageCount];
                for (int i = 0; i < luckyPageCount; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setTag(i);
                    // Dot size and side margins are raw pixel values, not dp.
                    LayoutParams lp = new LayoutParams(15, 15);
                    lp.setMargins(10, 0, 10, 0);
                    imageView.setBackground(getResources().getDrawable(dotRes));
                    luckyDotContainer.addView(imageView, lp);
                    luckyDots[i] = imageView;
                }
            }
        }

        luckyViews = new ArrayList<>();
        for (int i = 0; i < luckyPageCount; i++) {
            final RecyclerView view = createPage(true, i);
            luckyViews.add(view);
        }
        //设置适配器
        luckyPager.setAdapter(new ViewPageAdapter(luckyViews));
        // Asks the ViewPager to keep as many pages on each side as there are pages, so no page is
        // destroyed for being far from the current one.
        luckyPager.setOffscreenPageLimit(luckyPageCount);
        // Listeners are cleared first because setGifts can run more than once on the same pager;
        // without this, each rebuild would add another listener.
        luckyPager.clearOnPageChangeListeners();
        luckyPager.addOnPageChangeListener(new LuckyPageChangeListener(this));

        // When the stored flag under this key is true, the tab opens on its first page; otherwise
        // it opens on the middle page, pageCount / 2. For example, 5 pages open on index 2 and 1
        // page on index 0.
        if (TLCommonVariables.getInstance().getBoolean("sp_first_sunshine", true)) {
            luckyPage = 0;
        } else {
            luckyPage = luckyPageCount / 2;
        }

        luckyPager.setCurrentItem(luckyPage);
        // Guards the case where no dot array was built.
        if (null != luckyDots && luckyDots.length > luckyPage) {
            luckyDots[luckyPage].setBackground(getResources().getDrawable(selectedDotRes)); //选中颜色
        }

        //End 幸运礼物


        //创建分页
        luxuryPageCount = luxuryPages.size();
        luxuryDotContainer.removeAllViews();
        if (luxuryPageCount > 0) {
            if (luxuryPageCount == 1) {
                // 只有一页时，隐藏分页栏
                luxuryDotContainer.setVisibility(GONE);
            } else {
                luxuryDotContainer.setVisibility(VISIBLE);
                luxuryDots = new ImageView[luxuryPageCount];
                //分页dot圆点初始化
                for (int i = 0; i < luxuryPageCount; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setTag(i);
                    LayoutParams lp = new LayoutParams(15, 15);
                    lp.setMargins(10, 0, 10, 0);
                    imageView.setBackground(getResources().getDrawable(dotRes));
                    luxuryDotContainer.addView(imageView, lp);
                    luxuryDots[i] = imageView;
                }
            }
        }
        luxuryViews = new ArrayList<>();

        for (int i = 0; i < luxuryPageCount; i++) {
            final RecyclerView view = createPage(false, i);
            luxuryViews.add(view);
        }
        //设置适配器
        luxuryPager.setAdapter(new ViewPageAdapter(luxuryViews));
        luxuryPager.setOffscreenPageLimit(luxuryPageCount);
        luxuryPager.clearOnPageChangeListeners();
        luxuryPager.addOnPageChangeListener(new LuxuryPageChangeListener(this));

        if (TLCommonVariables.getInstance().getBoolean("sp_first_sunshine", true)) {
            luxuryPage = 0;
        } else {
            luxuryPage = luxuryPageCount / 2;
        }

        luxuryPager.setCurrentItem(luxuryPage);
        if (null != luxuryDots && luxuryDots.length > luxuryPage) {
            luxuryDots[luxuryPage].setBackground(getResources().getDrawable(selectedDotRes)); //选中颜色
        }
        giftCount = 1;
        numText.setText(String.valueOf(giftCount));
    }

    /**
     * Routes every click wired in initView. A fast repeat click on send is ignored. Otherwise send
     * uses the visible tab's selection with the current giftCount, and with no selection it shows
     * a toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gtuv_first) {
            selectTarget(TARGET_FIRST);
        } else if (v.getId() == R.id.gtuv_second) {
            selectTarget(TARGET_SECOND);
        } else if (v.getId() == R.id.tv_charge) {//充值
            if (null != giftListener) {
                giftListener.onRechargeClick();
            }
        } else if (v.getId() == R.id.gift_content_send) {//赠送
            if (ButtonUtils.isFastClick(R.id.gift_content_send)) {
                return;
            }
            if (luckyMode) {
                if (null != selectedLuckyGift) {
                    sendGift(selectedLuckyGift, giftCount);
                } else { //未选择礼物，不能执行发送礼物
                    Toast.makeText(context, "请先选择幸运礼物", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (null != selectedLuxuryGift) {
                    sendGift(selectedLuxuryGift, giftCount);
                } else {
                    Toast.makeText(context, "请先选择豪华礼物", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v.getId() == R.id.gift_content_num_select) {
            // The count picker opens only on the lucky tab; on the luxury tab the count stays at
            // what the item clicks set.
            if (luckyMode) {
                showComboWindow(selectedLuckyGift);
            }
        } else if (v.getId() == R.id.gift_top_type_lucky) {
            switchTab(true);
        } else if (v.getId() == R.id.gift_top_type_luxury) {
            switchTab(false);
        }
    }


    /**
     * Builds one page as a transparent four-column grid, so a full page of 8 gifts shows as two
     * rows. Its GiftAdapter gets a fresh list of that page's gifts and a click listener that
     * remembers the tab and page index, which is how later clicks find this page again in
     * luckyViews or luxuryViews.
     */
    private RecyclerView createPage(final boolean lucky, final int pos) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        GiftAdapter adapter = new GiftAdapter(context, getPageGifts(lucky, pos), itemColorRes, recyclerView, lucky);
        recyclerView.setAdapter(adapter);
        adapter.setOnGiftItemClickListener(new GiftItemClickListener(this, lucky, pos));
        return recyclerView;
    }


    /**
     * 弹出连击显示界面
     */
    private void showComboWindow(Gift gift) {

        // A new callback is set before each show; it writes the picked count back into this
        // layout.
        comboWindow.setCallback(new ComboCallback(this));
        comboWindow.show(numText, gift);
    }


    /**
     * 赠送礼物，并更新礼物账户
     */
    private void sendGift(Gift gift, int count) {
        // A gift for which isType(256) holds can only be sent when isExclusive() is true;
        // otherwise the gift's own tip text is shown and the listener is not called.
        if (null != gift && gift.isType(256)) {
            if (!gift.isExclusive()) {//专属才能送
                T.showMessage(getContext(), gift.getExclusiveTips());
                return;
            }
        }
        if (null != giftListener) {
            // The uin is null when no slot is selected or the selected slot holds no user; the
            // listener receives it as is.
            giftListener.onGiftSend(gift, getSelectedUin(), count);
        }
    }

    final boolean canMultiSend(Gift item) {
        // All four must hold: default UI style, multi send enabled by setCanSendMulti, a non-null
        // gift and the gift's own canMultiSend.
        return uiType == UI_TYPE_DEFAULT && canSendMultiFlag && null != item && item.canMultiSend();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UI_TYPE_DEFAULT, UI_TYPE_COMPACT, UI_TYPE_DARK})
    public @interface UiType {
    }

    /**
     * 设置不同的UI样式
     */
    public void setUiType(@UiType int uiType) {
        // Default and dark set new dot drawables and an item color, which only affect pages built
        // by a later setupPages. Compact keeps whatever dot drawables and item color were set
        // before, and instead hides the tab row and shows the select container. Each of the three
        // styles shows the money text.
        this.uiType = uiType;
        switch (uiType) {
            case UI_TYPE_DEFAULT: {
                selectedDotRes = R.drawable.gift_point_select;
                dotRes = R.drawable.gift_point;
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.black_50));
                topLayout.setVisibility(VISIBLE);
                itemColorRes = R.color.white;
                lineView.setVisibility(GONE);
                moneyText.setVisibility(VISIBLE);
                moneyText.setTextColor(Color.WHITE);
                selectContainer.setVisibility(GONE);
                break;
            }
            case UI_TYPE_DARK: {
                selectedDotRes = R.drawable.gift_point_dark;
                dotRes = R.drawable.gift_point;
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                itemColorRes = R.color.gift_private_color;
                topLayout.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);
                moneyText.setVisibility(VISIBLE);
                selectContainer.setVisibility(GONE);
                break;
            }
            case UI_TYPE_COMPACT: {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.cl_29182e));
                topLayout.setVisibility(GONE);
                selectContainer.setVisibility(VISIBLE);
                moneyText.setVisibility(VISIBLE);
                lineView.setVisibility(GONE);
                break;
            }
            default:
                //ignore
        }
    }

    /**
     * Copies one page into a new list so each adapter owns its own list object; the Gift objects
     * themselves are shared with luckyPages or luxuryPages.
     */
    private List<Gift> getPageGifts(final boolean lucky, final int pos) {
        final List<Gift> ret = new ArrayList<>();
        if (lucky) {
            ret.addAll(TLListUtils.getItem(luckyPages, pos));
        } else {
            ret.addAll(TLListUtils.getItem(luxuryPages, pos));
        }
        return ret;
    }

    /**
     * 分页功能-更新底部圆点显示
     */
    final void setCurDot(int positon) {
        // Ignores positions outside 0 to luxuryPageCount - 1 and the page already marked.
        // Otherwise it moves the selected drawable from the old dot to the new one and records the
        // new index.
        if (positon < 0 || positon > luxuryPageCount - 1 || luxuryPage == positon) {
            return;
        }
        luxuryDots[positon].setBackground(getResources().getDrawable(selectedDotRes));
        luxuryDots[luxuryPage].setBackground(getResources().getDrawable(dotRes));
        luxuryPage = positon;
    }

    /**
     * 更新玩家的账户余额
     */
    public void setMoney(long amount) {
        // The amount becomes a double before dividing by TLMoneyUtil.tenThousandRate, so the
        // fraction is kept. The result is formatted with thousands separators and placed into the
        // money_remain string.
        moneyText.setText(String.format(context.getString(R.string.money_remain), TLStringUtils.formatThousands(String.valueOf(Double.valueOf(amount) / TLMoneyUtil.tenThousandRate))));

    }

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Callbacks to the host. onRechargeClick fires from the charge button. onGiftSend fires from
     * the send button after the exclusive check, with the selected gift, the target uin (possibly
     * null) and the count.
     */
    public interface GiftListener {

        void onSelectionCleared();

        void onRechargeClick();

        void onGiftSend(final Gift gift, final String targetUserUin, final int sendCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the combo popup if it is still showing, so it is not left on screen after this
        // layout leaves the window.
        if (null != comboWindow && comboWindow.isShowing()) {
            comboWindow.dismiss();
        }
    }


    /**
     * Stores the user for TARGET_FIRST or TARGET_SECOND and refreshes that slot's view; any other
     * position stores nothing. Passing null for the selected slot also drops the selection, which
     * notifies the multi listener.
     */
    public void setTargetUser(int targetPos, ChatMicUser chatMicUser) {
        if (targetPos == TARGET_FIRST) {
            firstUser = chatMicUser;
            firstTargetView.updateData2(chatMicUser);
        } else if (targetPos == TARGET_SECOND) {
            secondUser = chatMicUser;
            secondTargetView.updateData2(chatMicUser);
        }
        // 当前选中的用户被清空时，取消选中
        if (targetPos == selectedTarget && chatMicUser == null) {
            selectTarget(NO_TARGET);
        }
    }

    /**
     * Maps the selected slot to its stored user and returns the uin as text, or null when no slot
     * is selected or the slot is empty.
     */
    public String getSelectedUin() {
        ChatMicUser user = null;
        if (selectedTarget == TARGET_FIRST) {
            user = firstUser;
        } else if (selectedTarget == TARGET_SECOND) {
            user = secondUser;
        }
        if (user == null) {
            return null;
        }
        return String.valueOf(user.uin);
    }

    /**
     * Any index other than TARGET_FIRST or TARGET_SECOND clears both views and sets NO_TARGET. The
     * multi listener is told after every call, even when the target did not change.
     */
    public void selectTarget(int index) {
        if (index == TARGET_FIRST) {
            firstTargetView.setSelected(true);
            secondTargetView.setSelected(false);
            selectedTarget = index;
        } else if (index == TARGET_SECOND) {
            firstTargetView.setSelected(false);
            secondTargetView.setSelected(true);
            selectedTarget = index;
        } else {
            firstTargetView.setSelected(false);
            secondTargetView.setSelected(false);
            selectedTarget = NO_TARGET;
        }
        if (multiListener != null) {
            multiListener.onTargetChanged(selectedTarget, getSelectedUin());
        }
    }

    public void setMultiListener(MultiListener listener) {
        multiListener = listener;
    }

    public void setCanSendMulti(boolean canSendMulti) {
        this.canSendMultiFlag = canSendMulti;
    }

    /**
     * The current selection for each tab; null means nothing is selected. The item click listener
     * writes their pos and index, and switchTab and the combo callback read them to find the
     * adapter item again.
     */
    public Gift selectedLuckyGift;
    Gift selectedLuxuryGift;

    public interface MultiListener {
        void onTargetChanged(int target, String uin);
    }

    /**
     * Moves the lucky dot highlight as pages change, writing luckyPage directly rather than
     * through a method like setCurDot.
     */
    static class LuckyPageChangeListener implements ViewPager.OnPageChangeListener {
        final GiftLayout layout;

        LuckyPageChangeListener(GiftLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Same rule as setCurDot: out-of-range positions and the page already marked are
            // skipped.
            if (position >= 0 && position <= layout.luckyPageCount - 1 && layout.luckyPage != position) {
                layout.luckyDots[position].setBackground(layout.getResources().getDrawable(layout.selectedDotRes));
                layout.luckyDots[layout.luckyPage].setBackground(layout.getResources().getDrawable(layout.dotRes));
                layout.luckyPage = position;
                return;
            } else {
                return;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    static class LuxuryPageChangeListener implements ViewPager.OnPageChangeListener {
        final GiftLayout layout;

        LuxuryPageChangeListener(GiftLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            layout.setCurDot(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * One instance per page, created in createPage; lucky and pageIndex tell which views list and
     * which page the clicked position belongs to.
     */
    static class GiftItemClickListener implements GiftAdapter.onGiftItemClickListener {
        final GiftLayout layout;
        final boolean lucky;
        final int pageIndex;

        GiftItemClickListener(GiftLayout layout, boolean lucky, int pageIndex) {
            this.layout = layout;
            this.lucky = lucky;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onItemClick(GiftAdapter.ViewHolder holder, final int position, final Gift gift) {
            // On the lucky tab, clicking the selected gift again advances the count, and clicking
            // another gift moves the selection. On the luxury tab, clicking the selected gift does
            // nothing, and clicking another gift moves the selection. A moved selection unmarks
            // the old item through its stored index and pos, marks the new one, stores this page
            // and position on the gift and resets the count to 1.
            if (lucky) {
                int i;
                if (null != layout.selectedLuckyGift) {
                    if (layout.selectedLuckyGift.equals(gift)) {
                        //再次点击同一礼物时，切换到下一个连击数量
                        for (i = 0; i < gift.getDoubleHitGift().getDoubleHitList().size(); i++) {
                            // Cycles through the gift's double-hit list and back to 1: with a list
                            // of 10, 66 and 188, the count goes 1, 10, 66, 188, 1. A count that is
                            // neither 1 nor in the list passes through the loop unchanged.
                            if (layout.giftCount == 1) {
                                layout.giftCount = gift.getDoubleHitGift().getDoubleHitList().get(0);
                                break;
                            } else if (layout.giftCount == gift.getDoubleHitGift().getDoubleHitList().get(i)) {
                                if (i < gift.getDoubleHitGift().getDoubleHitList().size() - 1) {
                                    layout.giftCount = gift.getDoubleHitGift().getDoubleHitList().get(i + 1);
                                    break;
                                } else {
                                    layout.giftCount = 1;
                                    break;
                                }
                            }
                        }
                        // The new count is written on the item and shown in the count text.
                        // Returning here keeps the selection code below from resetting the count
                        // to 1.
                        GiftAdapter adapter = ((GiftAdapter) layout.luckyViews.get
                                (pageIndex).getAdapter());
                        adapter.getGifts().get(position).setCount(layout.giftCount);
                        layout.luckyViews.get(pageIndex).getAdapter().notifyItemChanged(position);
                        layout.numText.setText(String.valueOf(layout.giftCount));
                        return;
                    } else {
                        // The previous selection may sit on another page, so its own stored index
                        // picks the adapter, not pageIndex.
                        GiftAdapter adapter = ((GiftAdapter) layout.luckyViews.get(layout.selectedLuckyGift.getIndex()).getAdapter());
                        adapter.getGifts().get(layout.selectedLuckyGift.getPos()).setSel(false);
                        layout.luckyViews.get(layout.selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(layout.selectedLuckyGift.getPos());
                    }
                }
                GiftAdapter adapter = ((GiftAdapter) layout.luckyViews.get
                        (pageIndex).getAdapter());
                adapter.getGifts().get(position).setSel(true);
                adapter.getGifts().get(position).setCount(1);
                layout.luckyViews.get(pageIndex).getAdapter().notifyItemChanged(position);
                layout.selectedLuckyGift = gift;
                layout.selectedLuckyGift.setPos(position);
                layout.selectedLuckyGift.setIndex(pageIndex);
                layout.selectedLuckyGift.setCount(1);
                layout.giftCount = 1;
                layout.numText.setText(String.valueOf(1));
            } else {
                if (null != layout.selectedLuxuryGift) {
                    if (layout.selectedLuxuryGift.equals(gift)) {
                        return;
                    } else {
                        //取消上一个选中礼物的选中状态
                        GiftAdapter adapter = (GiftAdapter) layout.luxuryViews.get(layout.selectedLuxuryGift.getIndex()).getAdapter();
                        adapter.getGifts().get(layout.selectedLuxuryGift.getPos()).setSel(false);
                        layout.luxuryViews.get(layout.selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(layout.selectedLuxuryGift.getPos());
                    }
                }
                GiftAdapter adapter = (GiftAdapter) layout.luxuryViews.get
                        (pageIndex).getAdapter();
                adapter.getGifts().get(position).setSel(true);
                layout.luxuryViews.get(pageIndex).getAdapter().notifyItemChanged(position);
                layout.selectedLuxuryGift = gift;
                layout.selectedLuxuryGift.setPos(position);
                layout.selectedLuxuryGift.setIndex(pageIndex);
                layout.giftCount = 1;
                layout.numText.setText(String.valueOf(1));
            }
        }

        @Override
        public boolean onItemLongClick(GiftAdapter.ViewHolder holder, int position, Gift gift) {
            // The result goes back to the adapter; it is true only for gifts that pass
            // canMultiSend.
            return layout.canMultiSend(gift);
        }
    }

    /**
     * Writes the count picked in the combo window into giftCount, the count text and the gift's
     * grid item.
     */
    static class ComboCallback implements ComboWindow.Callback {
        final GiftLayout layout;

        ComboCallback(GiftLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onComboSelected(View view, @NonNull Gift gift, int count) {
            //更新选中礼物的数量
            layout.numText.setText(String.valueOf(count));
            layout.giftCount = count;
            // The gift's stored index and pos come from a lucky item click, so this expects a gift
            // that was selected on the lucky tab.
            GiftAdapter adapter = (GiftAdapter) layout.luckyViews.get
                    (gift.getIndex()).getAdapter();
            adapter.getGifts().get(gift.getPos()).setCount(layout.giftCount);
            layout.luckyViews.get(gift.getIndex()).getAdapter().notifyItemChanged(gift.getPos());
        }
    }
}
