/*
 * Backs a RecyclerView list of places to choose from. Row 0 is always an empty placeholder shown
 * as a "not shown" choice. When results exist, row 1 is a city-only entry copied from the first
 * result, and the given PoiInfo items follow from row 2. setPoiList rebuilds the rows and picks
 * the first checked row from the string passed earlier to setSelectedLocation, so that setter must
 * be called before the list is loaded. A tap on a row moves the single selectedIndex, redraws
 * every check mark and reports the row index and its PoiInfo to the registered callback.
 */
package weldabex.com.basic.map;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import weldabex.com.basic.R;

/**
 * 地点选择器
 */
public class LocationChooseAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Rows behind the list; index 0 always holds a fresh, empty PoiInfo used as the placeholder
     * row.
     */
    List<PoiInfo> poiList;
    /**
     * Position of the one row that shows a check mark; it starts at 0, the placeholder, and is
     * reset to 0 on each reload.
     */
    int selectedIndex;

    /**
     * The type argument is the row position: 0 for the placeholder (whose PoiInfo is empty), 1 for
     * the city row, and 2 or more for a search result.
     */
    public interface onLocationChooseCallback {
        /**
         * 位置选择的回调
         *
         * @param type    选择的是那个
         * @param PoiInfo 位置详情信息
         */
        void onLocationSelected(int type, PoiInfo PoiInfo);
    }

    onLocationChooseCallback callback;

    /**
     * Starts with only the placeholder row, already selected, so the list shows one row before any
     * results arrive.
     */
    public LocationChooseAdapter(Context context) {
        this.context = context;
        poiList = new ArrayList<>();
        poiList.add(new PoiInfo());
        selectedIndex = 0;
        if (null != callback) {
            callback.onLocationSelected(0, null);
        }
    }

    public void setOnLocationChooseCallback(onLocationChooseCallback callback) {
        this.callback = callback;
    }

    /**
     * A null list leaves the rows untouched, and an empty list leaves only the placeholder. For
     * example, with three results the rows become the placeholder, a PoiInfo carrying only the
     * first result's city, and then the three results at positions 2 to 4.
     */
    public void setPoiList(List<PoiInfo> poiInfos) {
        if (null == poiInfos) {
            return;
        }
        poiList.clear();
        poiList.add(new PoiInfo());
        selectedIndex = 0;
        if (poiInfos.size() > 0) {
            PoiInfo city = new PoiInfo();
            city.city = poiInfos.get(0).city;
            poiList.add(city);
            poiList.addAll(poiInfos);
        }

        // selectedLocation is read as "city·place". With exactly two parts, the first row whose
        // name equals the place is selected, and row 0 stays selected if none matches. Any other
        // shape selects the city row when there is one.
        if (TextUtil.isNotEmpty(selectedLocation)) {
            String[] split = selectedLocation.split("·");
            if (split.length == 2) {
                String place = split[1];
                for (PoiInfo poi : poiList) {
                    if (TextUtil.contentEquals(poi.name, place)) {
                        selectedIndex = poiList.indexOf(poi);
                        break;
                    }
                }
            } else if (poiList.size() > 1) {
                selectedIndex = 1;
            }
        }
        // The whole list is redrawn because every row's check mark may have changed.
        notifyDataSetChanged();
        // Reports the chosen row after every non-null reload, even when it is still row 0.
        if (null != callback) {
            callback.onLocationSelected(selectedIndex, poiList.get(selectedIndex));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLocationViewHolder((LocationViewHolder) holder, position);
    }

    public LocationViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location_choose, parent, false);
        return new LocationViewHolder(view);
    }

    public void bindLocationViewHolder(LocationViewHolder holder, int position) {
        holder.bind(position, poiList.get(position));
    }

    @Override
    public int getItemCount() {
        return poiList.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView checkIcon;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_choose_tv);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_choose_iv);
            // The callback sees the tapped position before selectedIndex changes. The full refresh
            // afterwards is what hides the check mark on the row that was selected before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onLocationSelected(getAdapterPosition(), poiList.get(getAdapterPosition()));
                    }
                    selectedIndex = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Row 1 shows only the city field, because that row's PoiInfo was built with no name; rows
         * from 2 on show the place name.
         */
        public void bind(int position, PoiInfo info) {
            if (position == 0) {
                nameText.setText(R.string.location_not_show);
                nameText.setTextColor(context.getResources().getColor(R.color.location_no));
            } else {
                if (position == 1) {
                    nameText.setText(info.city);
                } else {
                    nameText.setText(info.name);
                }
                nameText.setTextColor(context.getResources().getColor(R.color.location_yes));
            }

            // Exactly one row, the one at selectedIndex, shows the check icon; GONE also frees its
            // space on the other rows.
            if (selectedIndex == position) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only read inside setPoiList, so a value set after the list is loaded has no effect until the
     * next reload.
     */
    public void setSelectedLocation(String location) {
        selectedLocation = location;
    }

    private String selectedLocation;
}
