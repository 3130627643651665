/*
 * Shows a list of gifts, each item a quarter of the screen wide, with a price label whose text and
 * icon depend on the gift's type. Clicks and long clicks go to the listener, but a free gift can
 * be sent at most once per three seconds. Its send time is stored on the Gift, and the item shows
 * a countdown driven by a Runn posted to the adapter's main-thread handler. That one handler is
 * shared by all holders: each bind removes the holder's pending Runn, and detaching from the
 * RecyclerView clears all of them. Selected gifts show a background and, when enabled, a count.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    public static final int DEFAULT_SPAN_COUNT = 2;
    Context context;
    private List<Gift> gifts;
    onGiftItemClickListener clickListener;
    /**
     * Computed once from the screen width and shared by every item view. On a 1080 px wide screen
     * each item is 270 px wide, and its height wraps its content.
     */
    private final LinearLayout.LayoutParams itemLayoutParams;
    private Handler handler;
    private RecyclerView recyclerView;
    private int selectedIndex = -1;
    /**
     * When false, selected items show their background but no "x" count.
     */
    private boolean showCount;
    /**
     * A color resource id, resolved with getResources().getColor on each bind.
     */
    private int textColor;


    public GiftAdapter(Context context, List<Gift> gifts, int textColor, RecyclerView recyclerView, boolean show) {
        this.recyclerView = recyclerView;
        this.gifts = gifts;
        this.context = context;
        this.textColor = textColor;
        int w = context.getResources().getDisplayMetrics().widthPixels / 4;
        itemLayoutParams = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        handler = new Handler(Looper.getMainLooper());
        selectedIndex = -1;
        showCount = show;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item, parent, false);
        v.setLayoutParams(itemLayoutParams);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final GiftAdapter.ViewHolder holder, final int position) {
        final Gift gift = gifts.get(holder.getAdapterPosition());

        // Both icons are fetched on every bind. The coin icon gets bounds of 15 dp wide by 10 dp
        // high and the sunshine icon 10 dp square, converted to pixels with PixelsUtils.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_ledou);
        int icon_d = PixelsUtils.dip2px(context, 15.0F);
        int icon_margin = PixelsUtils.dip2px(context, 10.0F);
        drawable.setBounds(0, 0, icon_d, icon_margin);

        Drawable smallDrawable = ContextCompat.getDrawable(context, R.drawable.img_sunshine);
        smallDrawable.setBounds(0, 0, icon_margin, icon_margin);

        // The branches are tried in order, so a type 1 gift shows the red-packet text even if its
        // id is 20004001. Only the last two branches show an icon, placed to the right of the
        // text.
        if (gift.isType(1)) {
            holder.priceText.setCompoundDrawables(null, null, null, null);
            holder.priceText.setText(context.getString(R.string.chat_send_red));
        } else if (gift.giftId == 20004001) {
            holder.priceText.setCompoundDrawables(null, null, null, null);
            holder.priceText.setText(context.getString(R.string.gift_free_ticket));
        } else if (gift.isType(2)) {
            holder.priceText.setCompoundDrawables(null, null, smallDrawable, null);
            // The light amount is turned into a float string such as "5.0" before
            // formatDecimalTrimmed formats it.
            holder.priceText.setText(TLStringUtils.formatDecimalTrimmed(String.valueOf(1.0f * gift.light)));
        } else {
            holder.priceText.setCompoundDrawables(null, null, drawable, null);
            // The price is divided by TLMoneyUtil.tenThousandRate, so a price equal to twice that
            // rate gives 2.0 before formatting.
            holder.priceText.setText(TLStringUtils.formatDecimalTrimmed(String.valueOf((double) (1.0f * gift.price) / TLMoneyUtil.tenThousandRate)));
        }

        holder.priceText.setTextColor(context.getResources().getColor(textColor));

        holder.giftImage.setTag(R.id.tag_glide, gift.imgUrl);
        // Holders are reused, so the countdown is hidden on every bind. A Runn started for an
        // earlier bind is removed here so it no longer updates this view.
        handler.removeCallbacks(holder.countDownRunn);
        holder.countDownText.setVisibility(View.GONE);
        TLImageShowUtil.loadImageCached(gift.imgUrl, holder.giftImage);
        TLImageShowUtil.loadImageCached(gift.getTopRightUrl(), holder.comboImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a free gift last sent at t is refused with a toast when tapped at
                // t+2500 ms, and the listener is not called. A tap at t+3000 ms or later records
                // the new time, starts the countdown and then goes on to the listener. The time
                // lives on the Gift, so the limit still holds after the holder is recycled.
                if (gift.isFree()) {
                    long current = System.currentTimeMillis();
                    long delt = current - gift.getLastSendTime();
                    if (delt < 3000) {

                        T.showToast(context, R.string.gift_free_is_delay);
                        return;
                    }
                    gift.setLastSendTime(current);
                    holder.startCountDown();
                }


                if (clickListener != null) {
                    // This passes the position captured at bind time, whereas the long click reads
                    // the holder's current adapter position.
                    clickListener.onItemClick(holder, position, gift);
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    // The listener's return value decides whether the long click is consumed.
                    return clickListener.onItemLongClick(holder, holder.getAdapterPosition(), gift);
                }
                return false;
            }
        });

        // Padding is in raw pixels: the first item has no left padding and the last has none on
        // the right. A list with one item takes only the first branch.
        if (position == 0) {
            holder.rootView.setPadding(0, 2, 2, 2);
        } else if (position == gifts.size() - 1) {
            holder.rootView.setPadding(2, 2, 0, 2);
        } else {
            holder.rootView.setPadding(2, 2, 2, 2);
        }

        // A count of 3 is shown as "x3".
        if (gift.isSel()) {
            holder.giftBg.setVisibility(View.VISIBLE);
            if (showCount) {
                holder.numText.setText("x" + gift.getCount());
                holder.numText.setVisibility(View.VISIBLE);
            } else {
                holder.numText.setVisibility(View.GONE);
            }
        } else {
            holder.giftBg.setVisibility(View.GONE);
            holder.numText.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setOnGiftItemClickListener(onGiftItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // A null token removes every pending callback on the shared handler, including every
        // holder's countdown.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each run computes the seconds left until endTime, rounded to the nearest second, so 1990 ms
     * left shows 2. It reposts itself every second while that value is above 0; at 0 or below it
     * writes the value and hides the text. Started by startCountDown, the countdown shows 3, then
     * about 2 and 1, then disappears.
     */
    private class Runn implements Runnable {
        private ViewHolder holder;
        private long endTime;

        public Runn(ViewHolder holder, long endTime) {
            this.holder = holder;
            this.endTime = endTime;
        }

        @Override
        public void run() {

            long last = endTime - System.currentTimeMillis();
            int second = Math.round(last / 1000.0f);

            holder.countDownText.setText(String.valueOf(second));
            if (second > 0) {
                holder.countDownText.setVisibility(View.VISIBLE);
                handler.postDelayed(this, 1000);
            } else {
                holder.countDownText.setVisibility(View.GONE);
            }

        }
    }

    public class ViewHolder extends TLViewHolder {

        public ImageView giftImage, comboImage;
        public TextView priceText;
        public View rootView;
        private TextView countDownText, numText;
        private ImageView giftBg;
        private boolean selected = false;
        /**
         * Kept so that onBindViewHolder can remove this holder's pending countdown when the holder
         * is rebound.
         */
        private Runn countDownRunn;

        public ViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
            comboImage = (ImageView) itemView.findViewById(R.id.iv_combo);
            rootView = itemView.findViewById(R.id.fl_gift_root);
            countDownText = (TextView) itemView.findViewById(R.id.tv_count_down);
            giftBg = (ImageView) findView(R.id.iv_gift_bg);
            numText = (TextView) itemView.findViewById(R.id.gift_item_num);
        }

        public void startCountDown() {
            countDownText.setVisibility(View.VISIBLE);
            // The first Runn runs one second later, when about two seconds remain, so "3" is set
            // directly here.
            long end = System.currentTimeMillis() + 3000;
            countDownText.setText("3");
            countDownRunn = new Runn(this, end);
            handler.postDelayed(countDownRunn, 1000);
        }

        /**
         * Hides the background with INVISIBLE, which keeps its space, while onBindViewHolder hides
         * it with GONE.
         */
        public void setSelectedState(boolean selectedState) {
            selected = selectedState;
            if (selected) {
                giftBg.setVisibility(View.VISIBLE);
            } else {
                giftBg.setVisibility(View.INVISIBLE);
            }
        }

        public View getGiftBg() {
            return giftBg;
        }

        public TextView getNumText() {
            return numText;
        }
    }

    public interface onGiftItemClickListener {
        void onItemClick(ViewHolder holder, int position, Gift gift);

        boolean onItemLongClick(ViewHolder holder, int position, Gift gift);
    }

}
