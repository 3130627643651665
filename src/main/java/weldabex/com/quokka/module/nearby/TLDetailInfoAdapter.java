/*
 * Backs a RecyclerView timeline of MomentsInfo entries for the profile identified by uin, mixing
 * four row kinds in one list. The items list starts with a placeholder for the supplied head view;
 * when uin is the current user it is followed by a time-only entry that renders as a today/photo
 * row, then the real moments, then an optional end placeholder. getItemViewType infers each row's
 * kind from its index and contents, and the holders read neighbouring entries from items to decide
 * whether to repeat a date or a location. Click callbacks receive indexes shifted back into the
 * caller's own moment list.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 详情列表
 */

public class TLDetailInfoAdapter extends TLRecyclerAdapter {

    private Context context;
    private List<MomentsInfo> items;
    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static int TYPE_HEAD = 1;
    private static int TYPE_PHOTO = 2;
    private static int TYPE_INFO = 3;
    private static int TYPE_END = 4;
    private View headView;
    IPhotoClickCallback photoClickCallback;
    ICircleClickCallback circleClickCallback;
    /**
     * When true, setItems appends one extra placeholder that the last position renders as the end
     * row.
     */
    private boolean showEnd;
    /**
     * Owner of the timeline; compared with the current user to decide whether the time row exists
     * and how click indexes are shifted.
     */
    int uin;
    /**
     * Read once at construction; selects the day plus month abbreviation style over the today and
     * yesterday labels.
     */
    private boolean shortDate;

    public TLDetailInfoAdapter(Context context, int uin) {
        this.context = context;
        items = new ArrayList<>();
        // Index 0 is always this placeholder, which getItemViewType maps to the head row.
        items.add(new MomentsInfo()); // 用来填充
        this.uin = uin;
        // Added after the head placeholder so that, on the user's own page, it sits at index 1
        // where it becomes the photo row.
        addTimeItem();
        shortDate = DeviceUtils.useShortDate();
    }

    public void addTimeItem() {
        // Other users' pages get no time row, so their first moment is at index 1.
        if (!TLUserManager.isCurrentUin(uin)) return;
        MomentsInfo info = new MomentsInfo();
        // Only the time is set, in seconds; the check at index 1 in getItemViewType needs a zero
        // moment id and a non-zero time.
        info.setTime(System.currentTimeMillis() / 1000);
        items.add(info);
    }

    public void setHeadView(View ev) {
        headView = ev;
    }

    public void setItems(List<MomentsInfo> items) {
        // A null list leaves the current rows and the view untouched.
        if (items == null) {
            return;
        }

        // Rebuilds in fixed order: head placeholder, time row on one's own page, moments, end
        // placeholder; own page with 3 moments and showEnd gives 6 items.
        this.items.clear();
        this.items.add(new MomentsInfo());
        addTimeItem();
        this.items.addAll(items);
        if (showEnd) {
            this.items.add(new MomentsInfo());
        }
        notifyDataSetChanged();
    }

    /**
     * The flag is set before setItems because setItems reads it when deciding whether to append
     * the end placeholder.
     */
    public void setItemsWithEnd(List<MomentsInfo> items, boolean showEnd) {
        this.showEnd = showEnd;
        setItems(items);
    }

    public void setPhotoClickCallback(IPhotoClickCallback photoClickCallback) {
        this.photoClickCallback = photoClickCallback;
    }

    public void setCircleClickCallback(ICircleClickCallback circleClickCallback) {
        this.circleClickCallback = circleClickCallback;
    }

    @Override
    public TLViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TLViewHolder holder = null;
        View view;
        // Needs setHeadView to have been called first; without a head view no branch matches the
        // head row and holder stays null.
        if (TYPE_HEAD == viewType && null != headView) {
            holder = new HeadViewHolder(headView);
        } else if (TYPE_PHOTO == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_info_circle_photo, parent, false);
            holder = new PhotoViewHolder(view);
        } else if (TYPE_INFO == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_info_circle, parent, false);
            holder = new InfoItemViewHolder(view);
        } else if (TYPE_END == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_info_end, parent, false);
            holder = new EndViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(TLViewHolder holder, final int position) {
        // Only moment and photo rows need work per bind; head and end rows stay as created.
        if (TYPE_INFO == getItemViewType(position)) {
            MomentsInfo info = items.get(position);
            ((InfoItemViewHolder) holder).bind(info, position);
            ((InfoItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the adapter position back to an index in the caller's moment list: on
                    // one's own page position 2 becomes 0, on another user's page position 1
                    // becomes 0.
                    if (null != circleClickCallback) {
                        if (TLUserManager.isCurrentUin(uin)) { // 当前页面是自己
                            circleClickCallback.onCircleClick(position - 2); // items中前两个是 head和头 占位
                        } else {
                            circleClickCallback.onCircleClick(position - 1); // items中第一个是 head 占位
                        }
                    }
                }
            });
        } else if (TYPE_PHOTO == getItemViewType(position)) {
            ((PhotoViewHolder) holder).refreshLocation();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the head row, whatever that item holds.
        if (0 == position) {
            return TYPE_HEAD;
        } else if (1 == position && 0 == items.get(position).getMomentId() && 0 != items.get(position).getTime()) {
            return TYPE_PHOTO;
        } else if (showEnd && position == items.size() - 1) {
            return TYPE_END;
        }
        return TYPE_INFO;
    }

    class InfoItemViewHolder extends TLViewHolder {
        TextView dayText;
        TextView monthText;
        TextView locationText;
        TextView contentText;
        TextView multiText;
        TextView multiSizeText;
        FrameLayout textLayout;
        FrameLayout imageLayout;
        MultiImage multiImage;

        public InfoItemViewHolder(View view) {
            super(view);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            dayText = (TextView) view.findViewById(R.id.info_circle_time_day_tv);
            monthText = (TextView) view.findViewById(R.id.info_circle_time_mon_tv);
            locationText = (TextView) view.findViewById(R.id.info_circle_location_tv);
            textLayout = (FrameLayout) view.findViewById(R.id.info_circle_text_lay);
            contentText = (TextView) view.findViewById(R.id.info_circle_text_tv);

            imageLayout = (FrameLayout) view.findViewById(R.id.info_circle_image_lay);
            multiImage = (MultiImage) view.findViewById(R.id.info_circle_multi_iv);
            multiText = (TextView) view.findViewById(R.id.info_circle_multi_tv);
            multiSizeText = (TextView) view.findViewById(R.id.info_circle_multi_size_tv);
        }

        public void bind(MomentsInfo info, int position) {
            // Type 1 shows text only and type 2 shows the image group; any other type leaves both
            // layouts as a recycled view last had them.
            switch (info.getMomentType()) {
                case 1:
                    textLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.GONE);
                    contentText.setText(info.getMsg());
                    break;
                case 2:
                    textLayout.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.VISIBLE);
                    multiImage.setData(info.getImgGroupUrls());
                    multiText.setText(info.getMsg());
                    // The count label is filled every time but shown only for two or more images.
                    multiSizeText.setText(context.getString(R.string.info_count_size, info.getImgGroup().size() + ""));
                    multiSizeText.setVisibility(info.getImgGroup().size() > 1 ? View.VISIBLE : View.GONE);
                    break;
            }
            int topMargin = 0;
            // Position 1 has no earlier moment to compare with. On one's own page position 2 is
            // compared with the time row, which holds the current time, so a moment from today
            // hides its date because the photo row above already shows today.
            if (1 != position && DateUtils.isSameDay(items.get(position - 1).getTime() + "", info.getTime() + "")) { // 同一天,不显示日期、月
                dayText.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                topMargin = PixelsUtils.dip2px(context, 2);
            } else {
                int month = DateUtils.getMonthOfYear(info.getTime() + "");
                int day = DateUtils.getDayOfMonth(info.getTime() + "");
                String dayS = "" + day;
                // Pads single-digit days, so day 7 becomes 07.
                if (10 > day) {
                    dayS = "0" + day;
                }
                // The short style shows day and month abbreviation even for today or yesterday.
                if (shortDate) {
                    dayText.setText(dayS);
                    monthText.setText(DateUtils.getMonthAbbreviation(month));
                    dayText.setVisibility(View.VISIBLE);
                    monthText.setVisibility(View.VISIBLE);
                } else if (DateUtils.isToday(info.getTime() + "")) { // 当天的动态要显示今天
                    dayText.setVisibility(View.VISIBLE);
                    monthText.setVisibility(View.GONE);
                    dayText.setText(R.string.info_today);
                } else if (DateUtils.isYesterday(info.getTime() + "")) { // 昨天的动态要显示昨天
                    dayText.setVisibility(View.VISIBLE);
                    monthText.setVisibility(View.GONE);
                    dayText.setText(R.string.info_yestoday);
                } else {
                    dayText.setVisibility(View.VISIBLE);
                    monthText.setVisibility(View.VISIBLE);
                    dayText.setText(dayS);
                    // Older moments show the padded day and a month label built from the month
                    // number.
                    monthText.setText(context.getString(R.string.info_month_and_day, "" + month));
                }
                // A row that starts a new day gets 32dp above it when getPosition() is 1 and 28dp
                // otherwise, against 2dp for a row continuing the same day.
                topMargin = (1 == getPosition()) ? PixelsUtils.dip2px(context, 32) : PixelsUtils.dip2px(context, 28);
            }
            if (TextUtil.isEmpty(info.getPlace())) {
                locationText.setVisibility(View.GONE);
            } else {
                locationText.setText(info.getPlace());
                locationText.setVisibility(View.VISIBLE);
            }
            // Uses the same size and today test as refreshLocation, so the place of a today moment
            // at index 2 appears on the photo row rather than twice.
            if (2 == getPosition() && TLUserManager.isCurrentUin(info.getUin()) &&
                    items.size() > 3 && DateUtils.isToday("" + items.get(2).getTime())) {
                locationText.setVisibility(View.GONE); // 位置已由顶部拍照项显示
            }

            // New params on each bind reset any margin a recycled view carried from an earlier
            // position.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, topMargin, 0, 0);
            itemView.setLayoutParams(params);
        }
    }

    class PhotoViewHolder extends TLViewHolder {
        TextView dayText;
        TextView monthText;
        TextView locationText;
        ImageView imageView;

        public PhotoViewHolder(View view) {
            super(view);
            dayText = (TextView) view.findViewById(R.id.info_circle_time_day_tv);
            monthText = (TextView) view.findViewById(R.id.info_circle_time_mon_tv);
            locationText = (TextView) view.findViewById(R.id.info_circle_location_tv);
            imageView = (ImageView) view.findViewById(R.id.info_circle_multi_iv);
            // The date is set once, from the clock when the holder is created, not on each bind.
            if (shortDate) {
                int month = DateUtils.getMonthOfYear(System.currentTimeMillis() + "");
                int day = DateUtils.getDayOfMonth(System.currentTimeMillis() + "");
                String dayS = "" + day;
                if (10 > day) {
                    dayS = "0" + day;
                }
                dayText.setText(dayS);
                monthText.setText(DateUtils.getMonthAbbreviation(month));
                monthText.setVisibility(View.VISIBLE);
            } else {
                dayText.setText(R.string.info_today);
                monthText.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != photoClickCallback) {
                        photoClickCallback.onPhotoClick();
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Fixed 32dp top margin, the same as a day-starting moment row at position 1.
            params.setMargins(0, PixelsUtils.dip2px(context, 32), 0, 0);
            view.setLayoutParams(params);
        }

        /**
         * Runs on every bind of the photo row; shows the place of the moment at index 2 only when
         * there are more than three items, that moment is from today and it has a place, and hides
         * the label otherwise.
         */
        public void refreshLocation() {
            if (getItemCount() > 3 && DateUtils.isToday(items.get(2).getTime() + "") && !TextUtil.isEmpty(items.get(2).getPlace())) {
                locationText.setText(items.get(2).getPlace());
                locationText.setVisibility(View.VISIBLE); // 有一项动态(今日第一个动态)时,头部的地址要显示之前的位置
            } else {
                locationText.setVisibility(View.GONE);
            }
        }
    }

    class EndViewHolder extends TLViewHolder {

        public EndViewHolder(View view) {
            super(view);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, PixelsUtils.dip2px(context, 28), 0, 0);
            view.setLayoutParams(params);
        }
    }

    public interface IPhotoClickCallback {
        void onPhotoClick();
    }

    public interface ICircleClickCallback {
        /**
         * Receives the index within the caller's moment list, not the adapter position.
         */
        void onCircleClick(int position);
    }

    class HeadViewHolder extends TLViewHolder {

        public HeadViewHolder(View view) {
            super(view);
            // Applied to the supplied head view, replacing any layout params it had.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
    }
}
