/*
 * Renders the gift panel: a spinner of recipients, a lucky tab and a luxury tab of paged gift
 * grids, a count selector, a send button and two target slots. setGifts sorts the incoming gifts
 * into pages of eight, using type flag 0x8000 to pick the tab, and setupPagers builds one
 * four-column RecyclerView per page inside a ViewPager, with dot indicators. A gift click stores
 * that Gift object along with its page and cell position. setLuckyMode, the combo window and
 * re-clicks use those two numbers to reach the same adapter item. Send passes the selected gift,
 * giftCount and the uin at currentIndex to GiftListener. Call setUiType before setGifts, because
 * pages and dots read itemColorRes and the dot drawables when they are built.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.common.util.TLListUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.GiftAdapter;
import weldabex.com.quokka.module.stream.chatpanel.MicUserData;
import weldabex.com.quokka.module.stream.chatpanel.ViewPageAdapter;
import weldabex.com.quokka.module.stream.util.ButtonUtils;

/**
 * The view is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class MultGiftLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Slot values used by setTargetUser and selectTarget. selectTarget treats any value other than
     * first or second as no target.
     */
    public static final int TARGET_FIRST = 0;
    public static final int TARGET_SECOND = 1;
    public static final int TARGET_BOTH = 2;
    public static final int NO_TARGET = -1;

    public static final int TAB_LUCKY = 0;
    public static final int TAB_LUXURY = 1;

    public static final String TAG = "GiftLayout";

    // 每一页礼物数量
    public static final int PAGE_SIZE = 8;

    private Spinner userSpinner;
    private TextView infoText;
    private ImageView closeButton;

    private LinearLayout luckyDotsLayout;
    private ViewPager luckyPager;
    /**
     * Holds one page grid per lucky page index. A selected gift's getIndex() indexes into this
     * list, so the list must not be rebuilt while a selection still points into it.
     */
    List<RecyclerView> luckyPages;
    ImageView luckyDots[];

    /**
     * Index of the lucky dot currently drawn as selected. onPageSelected swaps the two dot
     * backgrounds and then updates this value.
     */
    int luckyPage;
    int luckyPageCount;

    /**
     * The only list notifyGiftChanged searches. initViews sets it to an empty list.
     */
    private ArrayList<ArrayList<Gift>> allGifts;
    // 豪华礼物页的集合
    List<RecyclerView> luxuryPages;
    private LinearLayout luxuryDotsLayout;
    private ImageView luxuryDots[];
    private int luxuryPage;
    private int luxuryPageCount;
    private ViewPager luxuryPager;

    /**
     * Drawables for the selected and unselected dots. setUiType changes them, and they only affect
     * dots built or swapped afterwards.
     */
    int selectedDotRes;
    int dotRes;


    private ComboWindow comboWindow;

    /**
     * Points at the same Gift instance held by the page adapter, with pos and index written onto
     * it, so later code can find and redraw its cell.
     */
    public Gift selectedLuckyGift;    // 选中的幸运礼物
    Gift selectedLuxuryGift;    // 选中的豪华礼物

    /**
     * Decides which selection the send button uses and whether tapping the count opens the combo
     * window.
     */
    private boolean luckyMode;
    /**
     * Only read by setLuckyMode, so a setBlack call takes effect on the next tab switch or
     * setGifts.
     */
    private boolean black;
    SelAdapter userAdapter;

    @Retention(RetentionPolicy.SOURCE)
    public @interface UiType {
    }

    /**
     * Read by canMultiSend. Only the value 0 allows multi-send.
     */
    private int uiType;
    private GiftListener giftListener;
    private ChatMicUser firstTarget;
    private ChatMicUser secondTarget;
    private MultiListener multiListener;
    private ImageView avatarCover;
    protected GiftTargetUserView firstTargetView;
    protected GiftTargetUserView secondTargetView;
    protected View rootView;

    private RelativeLayout topLayout;
    private TextView luckyTypeText;
    private TextView luxuryTypeText;

    private View lineView;

    private View rootLayout;
    private TextView moneyText;

    TextView countText;    // 礼物发送的数量显示处
    private TextView sendText;
    private LinearLayout selectLayout;

    private RelativeLayout giftLayout;
    CircleImageView avatarImage;

    private Context context;
    private int itemColorRes = R.color.white;
    /* 发送次数 */
    public int giftCount = 1;
    /**
     * Spinner items. Code that changes this list calls setItems and notifyDataSetChanged
     * afterwards, so the spinner positions match currentIndex.
     */
    List<MicUserData> micUsers = new ArrayList<>();
    int currentUin = 0;   // 当前选择的用户
    /**
     * While this is -1, the spinner listener ignores selection callbacks. It stays -1 until
     * initViews has added the current user.
     */
    int currentIndex = -1;   // 当前选择的用户在列表中的位置
    /**
     * Set through setCanSendMulti and combined with uiType and the gift's own flag in
     * canMultiSend.
     */
    private boolean canSendMulti = false;
    /**
     * Rebuilt by groupGifts. Each inner list is one page of at most PAGE_SIZE gifts, in the order
     * the gifts arrived.
     */
    private ArrayList<ArrayList<Gift>> luckyGiftGroups = new ArrayList<>();
    private ArrayList<ArrayList<Gift>> luxuryGiftGroups = new ArrayList<>();
    /**
     * Each constructor stores the context and builds the full view tree right away, so the views
     * exist before any setter is called.
     */
    public MultGiftLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MultGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MultGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Linear search that skips null entries and returns the first position whose uin matches, or
     * -1 when there is none.
     */
    private int indexOfUin(int uin){
        for (int i = 0; i < micUsers.size(); i++) {
            if (micUsers.get(i) != null && micUsers.get(i).getUin() == uin) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends an entry for the logged-in user, built from TLUserManager. It does not check for
     * duplicates, so callers check with indexOfUin first.
     */
    private void addSelfUser(){
        MicUserData user = new MicUserData();
        user.setUin(TLUserManager.getUserInfo().numUin());
        user.setNick(TLUserManager.getUserInfo().getName());
        user.setAvatarUrl(TLUserManager.getUserInfo().getAvatarUrl());
        user.setUserIdentify(TLUserManager.getUserInfo().getUserIdentify(), TLUserManager.getUserInfo().getShow_uin());
        micUsers.add(user);
    }

    /**
     * Replaces the recipient list with the non-null items, then makes sure the logged-in user and
     * the previously selected user are still present. For example, with user 200 selected and a
     * new list of [100, self], the result is [100, self, 200], with 200 marked micIndex -1 and
     * currentIndex set to 2.
     */
    public void setNameData(List<MicUserData> itemList) {
        MicUserData selectUser = null;
        // Captures the selected entry before the list is replaced, while currentIndex still refers
        // to the old list.
        if (currentIndex >= 0 && currentIndex < micUsers.size()) {
            selectUser = micUsers.get(currentIndex);
        }
        micUsers = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) != null) {
                micUsers.add(itemList.get(i));
            }
        }
        // The logged-in user is always kept as a possible recipient, even when the caller's list
        // leaves them out.
        int myselfIndex = indexOfUin(TLUserManager.getUserInfo().numUin());
        if (myselfIndex < 0) {
            addSelfUser();
        }
        if (selectUser != null && indexOfUin(selectUser.getUin()) < 0) {
            // A micIndex of -1 lets the spinner listener drop this entry once the user picks
            // someone else.
            selectUser.setMicIndex(-1);
            micUsers.add(selectUser);
        }
        // Recomputed by uin, because the new list can put the selected user at a different
        // position.
        currentIndex = indexOfUin(currentUin);
        userAdapter.setItems(micUsers);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(currentIndex, false);
    }

    /**
     * Adds the user when absent, then shows their avatar and frame and moves the spinner to them.
     * This method does not itself write currentUin or currentIndex.
     */
    public void selectUser(MicUserData user) {
        if (indexOfUin(user.getUin()) < 0) {
            micUsers.add(user);
            userAdapter.setItems(micUsers);
            userAdapter.notifyDataSetChanged();
        }
        int index = indexOfUin(user.getUin());
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), avatarImage, user.getUin());
        setCover(user.getUserIdType());
        userSpinner.setSelection(index, false);
    }

    /**
     * Maps a user id type to an avatar frame. Types 8–9 share one frame and types 10–12 share
     * another, and any other value clears the image with resource 0.
     */
    final void setCover(int userIdType) {
        switch (userIdType) {
            case 5:
                avatarCover.setImageResource(R.drawable.avatarframe_king);
                break;

            case 6:
                avatarCover.setImageResource(R.drawable.avatarframe_duke);
                break;

            case 7:
                avatarCover.setImageResource(R.drawable.avatarframe_marquis);
                break;

            case 8:
            case 9:
                avatarCover.setImageResource(R.drawable.avatarframe_count);
                break;

            case 10:
            case 11:
            case 12:
                avatarCover.setImageResource(R.drawable.avatarframe_viscount);
                break;
            default:
                avatarCover.setImageResource(0);
                break;
        }
    }

    /**
     * 用户离线
     *
     * @param uin
     */
    public void setHaveQuit(int uin) {
        // Removes the departed user's entry when found, and keeps the spinner adapter in step.
        int index = indexOfUin(uin);
        if (index > 0) {
            micUsers.remove(index);
            userAdapter.setItems(micUsers);
            userAdapter.notifyDataSetChanged();
        }
        index = indexOfUin(currentUin);

        // If the selected recipient is still listed, only their position is refreshed. Otherwise
        // the selection falls back to the logged-in user, who is re-added if missing.
        if (index >= 0) {
            currentIndex = index;
        } else {
            currentUin = TLUserManager.getUserInfo().numUin();
            if (indexOfUin(currentUin) < 0) {
                addSelfUser();
            }
            currentIndex = indexOfUin(currentUin);
        }
        // currentIndex is valid here in both branches, so the avatar, frame and spinner all
        // reflect the resolved recipient.
        TLImageShowUtil.loadAvatar(micUsers.get(currentIndex).getAvatarUrl(), avatarImage, currentUin);
        setCover(micUsers.get(currentIndex).getUserIdType());
        userSpinner.setSelection(currentIndex, false);
    }

    /**
     * Returns the live field rather than a copy, so changes made by a caller alter the spinner's
     * backing state.
     */
    public List<MicUserData> getNameList() {
        return micUsers;
    }


    /**
     * Inflates the panel, wires every clickable view to onClick, and finishes by selecting the
     * logged-in user as the recipient.
     */
    private void initViews() {
        allGifts = new ArrayList<ArrayList<Gift>>();
        black = false;

        // Inflated with attachToRoot false and then added explicitly, so the inflated layout
        // becomes this view's only child.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.gift_content, this, false);
        addView(layout);
        selectedDotRes = R.drawable.gift_point_select;
        dotRes = R.drawable.gift_point;
        rootLayout = layout.findViewById(R.id.ll_root);
        rootLayout.setOnClickListener(this);

        selectLayout = (LinearLayout) layout.findViewById(R.id.ll_select);
        // Hidden until setUiType(2) shows it.
        selectLayout.setVisibility(GONE);

        topLayout = (RelativeLayout) layout.findViewById(R.id.gift_top_layout);
        luckyTypeText = (TextView) layout.findViewById(R.id.gift_top_type_lucky);
        luxuryTypeText = (TextView) layout.findViewById(R.id.gift_top_type_luxury);
        luckyTypeText.setOnClickListener(this);
        luxuryTypeText.setOnClickListener(this);

        giftLayout = (RelativeLayout) layout.findViewById(R.id.gift_layout);
        giftLayout.setVisibility(VISIBLE);
        avatarImage = (CircleImageView) layout.findViewById(R.id.gift_avatar);
        avatarCover = (ImageView) layout.findViewById(R.id.gift_avatarcover);
        infoText = (TextView) layout.findViewById(R.id.gift_info);
        infoText.setOnClickListener(this);
        TextView charge = (TextView) layout.findViewById(R.id.tv_charge);
        charge.setOnClickListener(this);

        moneyText = (TextView) layout.findViewById(R.id.tv_money);

        luckyPager = (ViewPager) layout.findViewById(R.id.vp_lugift);
        luckyDotsLayout = (LinearLayout) layout.findViewById(R.id.ll_lupoints);
        luxuryPager = (ViewPager) layout.findViewById(R.id.vp_gift);
        luxuryDotsLayout = (LinearLayout) layout.findViewById(R.id.ll_points);
        lineView = (View) layout.findViewById(R.id.v_line);

        firstTargetView = (GiftTargetUserView) layout.findViewById(R.id.gtuv_first);
        firstTargetView.setOnClickListener(this);
        secondTargetView = (GiftTargetUserView) layout.findViewById(R.id.gtuv_second);
        secondTargetView.setOnClickListener(this);

        countText = (TextView) layout.findViewById(R.id.gift_content_num_select);
        sendText = (TextView) layout.findViewById(R.id.gift_content_send);

        sendText.setOnClickListener(this);
        countText.setOnClickListener(this);

        countText.setText(String.valueOf(giftCount));
        // One combo window is created and reused. onDetachedFromWindow dismisses it.
        comboWindow = new ComboWindow(getContext());

        // Records the lucky tab as active. Tab visibility and colors are first applied by
        // setLuckyMode, which runs from setGifts.
        luckyMode = true;

        userSpinner = (Spinner) layout.findViewById(R.id.gift_spinner);
        initSpinner();

        closeButton = (ImageView) layout.findViewById(R.id.gift_close);
        closeButton.setOnClickListener(this);
        // The spinner listener is already attached at this point, but currentIndex is still -1, so
        // callbacks fired during setup return early.
        addSelfUser();
        currentUin = TLUserManager.getUserInfo().numUin();
        // The list holds only the logged-in user here, so this resolves to 0.
        currentIndex = indexOfUin(currentUin);
        TLImageShowUtil.loadAvatar(micUsers.get(currentIndex).getAvatarUrl(), avatarImage, currentUin);
        setCover(micUsers.get(currentIndex).getUserIdType());
        userSpinner.setSelection(currentIndex, false);
    }

    /**
     * The listener tracks the recipient by uin rather than by position, because entries can be
     * removed and shift positions.
     */
    private void initSpinner(){
        userAdapter = new SelAdapter(context, micUsers);
        userSpinner.setAdapter(userAdapter);
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (currentIndex == -1) {
                    return;
                }
                // Read before any removal. For [B, A, self] with B selected at 0 and marked
                // micIndex -1, picking A at position 1 removes B, and A then sits at 0, which
                // indexOfUin finds.
                int newUin = micUsers.get(position).getUin();

                // 切换前选中的用户已不在麦上时,从列表中移除
                if ((micUsers.size() > currentIndex) &&
                        (micUsers.get(currentIndex).getMicIndex() < 0) &&
                        (currentUin != TLUserManager.getUserInfo().numUin()) &&
                        (newUin != currentUin)) {
                    micUsers.remove(currentIndex);
                    userAdapter.setItems(micUsers);
                    userAdapter.notifyDataSetChanged();
                }
                currentUin = newUin;
                currentIndex = indexOfUin(currentUin);
                // Re-selects by the recomputed index, because a removal may have moved the picked
                // entry.
                userSpinner.setSelection(currentIndex, false);
                TLImageShowUtil.loadAvatar(micUsers.get(currentIndex).getAvatarUrl(), avatarImage, currentUin);
                setCover(micUsers.get(currentIndex).getUserIdType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void reset(){

    }

    /**
     * Regroups the gifts and switches to the lucky tab. Both selections are cleared first, while
     * their page and position still point into the old pages.
     */
    public void setGifts(ArrayList<ArrayList<Gift>> tapGifts, int uiType) {
        // The second call below re-applies tab visibility after setupPagers has shown the dot rows
        // of both tabs.
        setLuckyMode(true);
        groupGifts(tapGifts);
        setLuckyMode(true);
    }

    public void setBlack(boolean flag) {
        this.black = flag;
    }

    /**
     * 幸运礼物tab切换
     *
     */
    private void setLuckyMode(boolean lucky) {
        // The count text color follows the black flag whichever tab is shown.
        if (black) {
            countText.setTextColor(Color.BLACK);
        } else {
            countText.setTextColor(Color.WHITE);
        }

        luckyMode = lucky;
        if (luckyMode) {
            luckyPager.setVisibility(View.VISIBLE);
            luckyDotsLayout.setVisibility(View.VISIBLE);

            if (black) {
                luckyTypeText.setTextColor(Color.BLACK);
                luxuryTypeText.setTextColor(Color.GRAY);
            } else {
                luckyTypeText.setTextColor(Color.WHITE);
                luxuryTypeText.setTextColor(Color.parseColor("#6f6f6f"));
            }

            luxuryPager.setVisibility(View.GONE);
            luxuryDotsLayout.setVisibility(View.GONE);
        } else {
            if (black) {
                luxuryTypeText.setTextColor(Color.BLACK);
                luckyTypeText.setTextColor(Color.GRAY);
            } else {
                luxuryTypeText.setTextColor(Color.WHITE);
                luckyTypeText.setTextColor(Color.parseColor("#6f6f6f"));
            }
            luxuryPager.setVisibility(View.VISIBLE);
            luxuryDotsLayout.setVisibility(View.VISIBLE);

            luckyPager.setVisibility(View.GONE);
            luckyDotsLayout.setVisibility(View.GONE);
        }

        // Clears the selection highlight through the stored page index and cell position, then
        // redraws that cell.
        if (selectedLuckyGift != null) {
            ((GiftAdapter) luckyPages.get(selectedLuckyGift.getIndex()).getAdapter()).getGifts().get(selectedLuckyGift.getPos()).setSel(false);
            luckyPages.get(selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(selectedLuckyGift.getPos());
        }

        if (selectedLuxuryGift != null) {
            ((GiftAdapter) luxuryPages.get(selectedLuxuryGift.getIndex()).getAdapter()).getGifts().get(selectedLuxuryGift.getPos()).setSel(false);
            luxuryPages.get(selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(selectedLuxuryGift.getPos());
        }
        // Only the displayed count is reset here. The stored selections are dropped right after.
        countText.setText(String.valueOf(1));

        selectedLuckyGift = null;
        selectedLuxuryGift = null;

    }

    /**
     * Flattens all tabs in order and splits the gifts into lucky and luxury pages. A page is
     * flushed only when a ninth gift arrives. For example, 10 lucky and 3 luxury gifts give lucky
     * pages of 8 and 2, and one luxury page of 3. Empty input gives zero pages on both tabs.
     */
    private void groupGifts(ArrayList<ArrayList<Gift>> tapGifts) {
        luckyGiftGroups = new ArrayList<>();
        luxuryGiftGroups = new ArrayList<>();
        ArrayList<Gift> tmpLuckyList = new ArrayList<>();
        ArrayList<Gift> tmpLuxuryList = new ArrayList<>();
        for (int i = 0; i < tapGifts.size(); i++) {
            ArrayList<Gift> gifts = tapGifts.get(i);
            for (int j = 0; j < gifts.size(); j++) {
                Gift gift = gifts.get(j);
                // 类型带 0x8000 标记的为幸运礼物
                if ((gift.getType() & 0x8000) > 0) {
                    if (tmpLuckyList.size() >= PAGE_SIZE) {
                        luckyGiftGroups.add(tmpLuckyList);
                        tmpLuckyList = new ArrayList<>();
                    }
                    tmpLuckyList.add(gift);
                } else {
                    if (tmpLuxuryList.size() >= PAGE_SIZE) {
                        luxuryGiftGroups.add(tmpLuxuryList);
                        tmpLuxuryList = new ArrayList<>();
                    }
                    tmpLuxuryList.add(gift);
                }
            }
        }
        // Keeps the trailing partial pages, and never adds an empty one.
        if (tmpLuckyList.size() > 0) {
            luckyGiftGroups.add(tmpLuckyList);
        }
        if (tmpLuxuryList.size() > 0) {
            luxuryGiftGroups.add(tmpLuxuryList);
        }
        setupPagers();
    }

    /**
     * Rebuilds dots, page grids and adapters for both tabs from the current groups. With one page
     * the dot row is hidden and the dot array stays null. With zero pages the dot row's visibility
     * is left unchanged.
     */
    private void setupPagers() {
        luckyPageCount = luckyGiftGroups.size();
        luckyDotsLayout.removeAllViews();
        luckyDots = null;
        if (luckyPageCount > 0) {
            if (luckyPageCount == 1) {
                luckyDotsLayout.setVisibility(View.GONE);
            } else {
                luckyDotsLayout.setVisibility(View.VISIBLE);
                luckyDots = new ImageView[luckyPageCount];
                for (int i = 0; i < luckyPageCount; i ++) {
                    ImageView dotView = new ImageView(context);
                    dotView.setTag(i);
                    LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(15, 15);
                    lP.setMargins(10, 0, 10, 0);
                    dotView.setBackground(getResources().getDrawable(dotRes));
                    luckyDotsLayout.addView(dotView, lP);
                    luckyDots[i] = dotView;
                }
            }
        }

        luckyPages = new ArrayList<>();
        for (int i = 0; i < luckyPageCount; i++) {
            RecyclerView grid = createGiftPage(true, i);
            luckyPages.add(grid);
        }

        luckyPager.setAdapter(new ViewPageAdapter(luckyPages));

        // A limit equal to the page count keeps every page of the tab retained by the pager.
        luckyPager.setOffscreenPageLimit(luckyPageCount);
        // Clearing first stops listeners from stacking up when setGifts is called again.
        luckyPager.clearOnPageChangeListeners();
        luckyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Ignores out-of-range indexes and re-selection of the same page, then moves the
                // highlight from the old dot to the new one.
                if (arg0 >= 0 && arg0 <= luckyPageCount - 1 && luckyPage != arg0) {
                    luckyDots[arg0].setBackground(getResources().getDrawable(selectedDotRes));
                    luckyDots[luckyPage].setBackground(getResources().getDrawable(dotRes));
                    luckyPage = arg0;
                }

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Reads a stored flag that defaults to true. When the flag is true the pager starts on the
        // first page; otherwise it starts on the middle page, e.g. 5 pages give page 2 and zero
        // pages give 0.
        if (TLCommonVariables.getInstance().getBoolean("sp_first_sunshine", true)) {
            luckyPage = 0;
        } else {
            luckyPage = luckyPageCount / 2;
        }
        luckyPager.setCurrentItem(luckyPage);
        // Needed because the dot array is null for zero or one page.
        if (luckyDots != null && luckyDots.length > luckyPage) {
            luckyDots[luckyPage].setBackground(getResources().getDrawable(selectedDotRes));
        }

        // Repeats the lucky-tab setup for the luxury tab, with page changes handled by setCurDot.
        luxuryPageCount = luxuryGiftGroups.size();
        luxuryDotsLayout.removeAllViews();
        luxuryDots = null;
        if (luxuryPageCount > 0) {
            if (luxuryPageCount == 1) {
                luxuryDotsLayout.setVisibility(View.GONE);
            } else {
                luxuryDotsLayout.setVisibility(View.VISIBLE);
                luxuryDots = new ImageView[luxuryPageCount];
                for (int i = 0; i < luxuryPageCount; i++) {
                    ImageView dotView = new ImageView(context);
                    dotView.setTag(i);
                    LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(15, 15);
                    lP.setMargins(10, 0, 10, 0);
                    dotView.setBackground(getResources().getDrawable(dotRes));
                    luxuryDotsLayout.addView(dotView, lP);
                    luxuryDots[i] = dotView;
                }
            }
        }
        luxuryPages = new ArrayList<>();
        for (int i = 0; i < luxuryPageCount; i++) {
            RecyclerView grid = createGiftPage(false, i);
            luxuryPages.add(grid);
        }

        luxuryPager.setAdapter(new ViewPageAdapter(luxuryPages));

        luxuryPager.setOffscreenPageLimit(luxuryPageCount);
        luxuryPager.clearOnPageChangeListeners();
        luxuryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setCurDot(arg0);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        if (TLCommonVariables.getInstance().getBoolean("sp_first_sunshine", true)) {
            luxuryPage = 0;
        } else {
            luxuryPage = luxuryPageCount / 2;
        }
        luxuryPager.setCurrentItem(luxuryPage);
        if (luxuryDots != null && luxuryDots.length > luxuryPage) {
            luxuryDots[luxuryPage].setBackground(getResources().getDrawable(selectedDotRes));
        }

        // A new gift set always starts with a send count of 1.
        giftCount = 1;
        countText.setText(String.valueOf(giftCount));

    }


    @Override
    public void onClick(View view) {
        // Target slot views select their own slot, which notifies multiListener.
        if(view.getId() == R.id.gtuv_first){
            selectTarget(0);
        } else if (view.getId() == R.id.gtuv_second) {
            selectTarget(1);
        } else if (view.getId() == R.id.tv_charge) {
            if (this.giftListener != null) {
                this.giftListener.onRecharge();
            }
        } else if (view.getId() == R.id.gift_info) {
            // Reports the uin at currentIndex, i.e. the spinner's current recipient.
            if (this.giftListener != null && micUsers.size() > 0) {
                giftListener.onUserInfo(micUsers.get(currentIndex).getUin());
            }
        } else if (view.getId() == R.id.gift_close) {
            if (this.giftListener != null) {
                giftListener.onClose();
            }
        } else if (view.getId() == R.id.gift_content_send) {
            // A true result from ButtonUtils.isFastClick for this id drops the click before
            // anything is sent.
            if (ButtonUtils.isFastClick(R.id.gift_content_send)) {
                return;
            }
            if (luckyMode) {
                if (selectedLuckyGift != null) {
                    sendGift(selectedLuckyGift, giftCount);
                } else {
                    Toast.makeText(context, "请先选择幸运礼物", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (selectedLuxuryGift != null) {
                    sendGift(selectedLuxuryGift, giftCount);
                } else {
                    Toast.makeText(context, "请先选择豪华礼物", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.gift_content_num_select) {
            // The count picker only opens on the lucky tab. The luxury tab sends giftCount as
            // reset to 1 when a gift is picked.
            if (luckyMode) {
                showComboWindow(selectedLuckyGift);
            }

        } else if (view.getId() == R.id.gift_top_type_lucky) {
            setLuckyMode(true);
        } else if (view.getId() == R.id.gift_top_type_luxury) {
            setLuckyMode(false);
        } else if (view.getId() == R.id.ll_root) {
            return;
        }
    }

    /**
     * 幸运和豪华礼物gridview
     *
     */
    private RecyclerView createGiftPage(final boolean lucky, final int page) {
        final RecyclerView grid = new RecyclerView(context);
        grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setVerticalScrollBarEnabled(false);
        grid.setHorizontalScrollBarEnabled(false);
        grid.setBackgroundColor(Color.TRANSPARENT);

        GiftAdapter adapter = new GiftAdapter(context,
                getPageGifts(lucky, page), itemColorRes, grid, lucky);
        grid.setAdapter(adapter);
        adapter.setOnGiftItemClickListener(new GiftAdapter.onGiftItemClickListener() {
            @Override
            public boolean onItemLongClick(GiftAdapter.ViewHolder viewHolder, int pos, Gift gift) {
                // Returning true consumes the long press, and that only happens when canMultiSend
                // allows it.
                if (!canMultiSend(gift)) {
                    return false;
                }
                return true;
            }

            @Override
            public void onItemClick(GiftAdapter.ViewHolder viewHolder, int pos, Gift gift) {
                // 点击幸运和豪华礼物进行处理
                if (lucky) {
                    // Tapping the already selected lucky gift cycles the count through its
                    // double-hit list. With [10, 30, 66], the count goes 1→10, 10→30, 30→66 and
                    // 66→1. A count that is not in the list, such as one set from the combo
                    // window, stays the same, and an empty list leaves the count unchanged.
                    if (selectedLuckyGift != null){
                        if (selectedLuckyGift.equals(gift)) {  // update sendCount
                            for (int i = 0; i < gift.getDoubleHitGift().getDoubleHitList().size(); i ++) {
                                if (giftCount == 1) {
                                    giftCount = gift.getDoubleHitGift().getDoubleHitList().get(0);
                                    break;
                                } else {
                                    if (giftCount != gift.getDoubleHitGift().getDoubleHitList().get(i)) {
                                        continue;
                                    } else {
                                        if (i < gift.getDoubleHitGift().getDoubleHitList().size() - 1) {
                                            giftCount = gift.getDoubleHitGift().getDoubleHitList().get(i+1);
                                        } else {
                                            giftCount = 1;
                                        }
                                        break;
                                    }
                                }
                            }
                            ((GiftAdapter) luckyPages.get(page).getAdapter()).getGifts().get(pos).setCount(giftCount);
                            luckyPages.get(page).getAdapter().notifyItemChanged(pos);
                            countText.setText(String.valueOf(giftCount));
                            return;
                        } else {
                            ((GiftAdapter) luckyPages.get(selectedLuckyGift.getIndex()).getAdapter()).getGifts().get(selectedLuckyGift.getPos()).setSel(false);
                            luckyPages.get(selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(selectedLuckyGift.getPos());
                        }
                    }
                    ((GiftAdapter) luckyPages.get(page).getAdapter()).getGifts().get(pos).setSel(true);
                    ((GiftAdapter) luckyPages.get(page).getAdapter()).getGifts().get(pos).setCount(1);
                    luckyPages.get(page).getAdapter().notifyItemChanged(pos);

                    selectedLuckyGift = gift;
                    selectedLuckyGift.setPos(pos);
                    selectedLuckyGift.setIndex(page);
                    selectedLuckyGift.setCount(1);

                    giftCount = 1;
                    countText.setText(String.valueOf(giftCount));
                } else {
                    if (selectedLuxuryGift != null) {
                        // Re-tapping the selected luxury gift does nothing. There is no count
                        // cycling on this tab.
                        if (selectedLuxuryGift.equals(gift)) {
                            return;
                        } else {
                            ((GiftAdapter) luxuryPages.get(selectedLuxuryGift.getIndex()).getAdapter()).getGifts().get(selectedLuxuryGift.getPos()).setSel(false);
                            luxuryPages.get(selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(selectedLuxuryGift.getPos());
                        }
                    }
                    ((GiftAdapter) luxuryPages.get(page).getAdapter()).getGifts().get(pos).setSel(true);
                    luxuryPages.get(page).getAdapter().notifyItemChanged(pos);
                    selectedLuxuryGift = gift;
                    selectedLuxuryGift.setPos(pos);
                    selectedLuxuryGift.setIndex(page);

                    giftCount = 1;
                    countText.setText(String.valueOf(giftCount));
                }
            }
        });
        return grid;
    }

    /**
     * The callback is replaced on every call. It writes the chosen count into giftCount, into the
     * count text and into the cell found through the gift's stored page and position.
     */
    private void showComboWindow(Gift gift){
        comboWindow.setCallback(new ComboWindow.Callback() {
            @Override
            public void onComboSelected(View combo, @NonNull Gift gift, int count) {
                countText.setText(String.valueOf(count));
                giftCount = count;
                ((GiftAdapter) luckyPages.get(gift.getIndex()).getAdapter()).getGifts().get(gift.getPos()).setCount(giftCount);
                luckyPages.get(gift.getIndex()).getAdapter().notifyItemChanged(gift.getPos());
            }

            @Override
            public void onShow() {
            }
        });
        comboWindow.show(countText, gift);
    }

    public void sendGift(Gift gift, int count){
        // A gift of type 256 that is not exclusive is stopped here: its exclusive tips are shown
        // and nothing is sent. A null gift skips this check.
        if (gift != null && gift.isType(256) && !gift.isExclusive()) {
            T.showMessage(getContext(), gift.getExclusiveTips());
            return;
        }
        if (giftListener != null) {
            // The recipient is always the spinner's current user, read at the moment of sending.
            giftListener.onSendGift(gift, getSelectedUin(), count);
        }
    }


    /**
     * All four conditions must hold: uiType 0, multi-send turned on, a non-null gift, and the
     * gift's own permission.
     */
    final boolean canMultiSend(Gift gift){
        return uiType == 0 && canSendMulti && gift != null && gift.canMultiSend();
    }

    /**
     * Types 0 and 1 set the dot drawables and the grid item color. Type 2 leaves those as they
     * were, and any other value only stores the type. Pages built earlier keep their old color.
     */
    public void setUiType(@UiType int uiType){
        this.uiType = uiType;
        switch (uiType) {
            case 0:
                selectedDotRes = R.drawable.gift_point_select;
                dotRes = R.drawable.gift_point;
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.black_50));

                topLayout.setVisibility(VISIBLE);
                itemColorRes = R.color.white;
                lineView.setVisibility(GONE);

                moneyText.setVisibility(VISIBLE);
                moneyText.setTextColor(Color.WHITE);
                selectLayout.setVisibility(GONE);
                break;

            case 1:
                selectedDotRes = R.drawable.gift_point_dark;
                dotRes = R.drawable.gift_point;
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                itemColorRes = R.color.gift_private_color;

                topLayout.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);

                moneyText.setVisibility(VISIBLE);
                selectLayout.setVisibility(GONE);
                break;

            case 2:
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.cl_29182e));

                topLayout.setVisibility(GONE);
                selectLayout.setVisibility(VISIBLE);
                moneyText.setVisibility(VISIBLE);
                lineView.setVisibility(GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns a new list, so the page adapter does not share the group list itself.
     */
    private List<Gift> getPageGifts(boolean lucky, int curPage) {
        List<Gift> list = new ArrayList<>();
        if (lucky) {
            list.addAll(TLListUtils.getItem(luckyGiftGroups, curPage));
        } else {
            list.addAll(TLListUtils.getItem(luxuryGiftGroups, curPage));
        }
        return list;
    }

    /**
     * 设置点的切换的状态
     *
     * @param arg0
     */
    final void setCurDot(int arg0) {
        if (arg0 >= 0 && arg0 <= luxuryPageCount - 1 && luxuryPage != arg0) {
            luxuryDots[arg0].setBackground(getResources().getDrawable(selectedDotRes));
            luxuryDots[luxuryPage].setBackground(getResources().getDrawable(dotRes));
            luxuryPage = arg0;
        }
    }

    /**
     * 更新某个礼物的数量
     *
     * @param gift
     */
    public void notifyGiftChanged(Gift gift) {
        if (gift == null) {
            return;
        }
        int pagePos = -1;
        int pagerPos = -1;
        for (int p = 0; p < allGifts.size(); p ++) {
            ArrayList<Gift> oneTab = allGifts.get(p);
            for (int i = 0; i < oneTab.size(); i++) {
                if (gift.equals(TLListUtils.getItem(oneTab, i))) {
                    pagePos = i;
                    pagerPos = p;
                    break;
                }
            }
            if (pagePos >= 0) {
                break;
            }
        }
        if (pagePos >= 0) {
            luxuryPages.get(pagerPos).getAdapter().notifyItemChanged(pagePos);
        }
    }

    /**
     * 更新余额显示
     *
     * @param money
     */
    public void setMoney(long money) {
        // Divides the balance by TLMoneyUtil.tenThousandRate as a double, adds thousands
        // separators, and fills the money_remain string.
        moneyText.setText(String.format(context.getString(R.string.money_remain),
                TLStringUtils.formatThousands(String.valueOf(Double.valueOf(money).doubleValue() / TLMoneyUtil.tenThousandRate))));
    }

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Stores the user in the given slot and refreshes that slot's view. Clearing the selected slot
     * with null also resets the selection to no target.
     */
    public void setTargetUser(int target, ChatMicUser micUser) {
        if (target == MultGiftLayout.TARGET_FIRST) {
            firstTarget = micUser;
            this.firstTargetView.updateData2(micUser);
        } else if (target == MultGiftLayout.TARGET_SECOND) {
            secondTarget = micUser;
            this.secondTargetView.updateData2(micUser);
        }

        if (target == targetSelection && micUser == null) {
            selectTarget(MultGiftLayout.NO_TARGET);
        }
    }

    /**
     * Returns the uin at currentIndex as text, or an empty string when the list is empty.
     */
    public String getSelectedUin(){
        if (micUsers.size() > 0) {
            return "" + micUsers.get(currentIndex).getUin();
        } else {
            return "";
        }
    }

    /**
     * Starts at -1, which equals NO_TARGET.
     */
    private int targetSelection = -1;
    /**
     * Exactly one slot view or neither is marked selected. Every call, including one that changes
     * nothing, reports the result and the current recipient uin to multiListener.
     */
    public void selectTarget(int target){
        if(target == MultGiftLayout.TARGET_FIRST){
            firstTargetView.setSelected(true);
            secondTargetView.setSelected(false);
            targetSelection = target;
        } else if(target == MultGiftLayout.TARGET_SECOND){
            firstTargetView.setSelected(false);
            secondTargetView.setSelected(true);
            targetSelection = target;
        } else {
            firstTargetView.setSelected(false);
            secondTargetView.setSelected(false);
            targetSelection = MultGiftLayout.NO_TARGET;
        }
        if (multiListener != null) {
            multiListener.onTargetChanged(targetSelection, getSelectedUin());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the combo window so it is not left showing after the panel is detached.
        if (comboWindow != null && comboWindow.isShowing()) {
            comboWindow.dismiss();
        }
    }

    public void setMultiListener(MultiListener multiListener) {
        this.multiListener = multiListener;
    }

    public void setCanSendMulti(boolean flag) {
        this.canSendMulti = flag;
    }

    /**
     * Receives the target slot value and the recipient uin each time selectTarget runs.
     */
    public interface MultiListener {
        void onTargetChanged(int target, String uin);
    }

    /**
     * Callbacks for the panel's actions. Each call site checks that the listener is non-null
     * before calling it.
     */
    public interface GiftListener {
        void onRecharge();

        void onClose();

        void onUserInfo(int uin);

        void onSendGift(Gift gift, String uin, int count);

        void onExtra();
    }
}
