/*
 * Shows a list of Baidu map points of interest in a RecyclerView and marks at most one row as
 * selected with an icon. setPoiList replaces the rows and can keep the POI from setSelectedPoi
 * pinned at index 0. setSelectedPoi remembers a chosen POI and shows it alone if the list is still
 * empty. Tapping a row toggles the selection and reports the POI, or null when it is deselected,
 * to the registered callback. selectedPosition is the shared state: click handlers write it, and
 * every bind reads it to decide which icon shows.
 */
package weldabex.com.basic.map;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.basic.R;

/**
 * 地点选择适配器
 */

public class MapChooseAdapter extends RecyclerView.Adapter<MapChooseAdapter.ViewHolder>{

    private Context context;
    /**
     * Backing rows for the adapter. The list is created once in the constructor and only ever
     * cleared and refilled, never replaced.
     */
    private List<PoiInfo> pois;
    /**
     * 当前选中的位置
     */
    int selectedPosition;
    /**
     * Last POI passed to setSelectedPoi. Tapping a row does not change it, so a later
     * setPoiList(list, true) pins this POI, not the tapped one.
     */
    private PoiInfo selectedPoi;

    public MapChooseAdapter(Context context){
        this.context = context;
        pois = new ArrayList<>();
        // -1 matches no adapter position, so no row shows the icon.
        selectedPosition = -1;
    }

    public void setPoiList(List<PoiInfo> list, boolean includeSelected){
        // A null list leaves the current rows and selection unchanged.
        if(list==null) return;
        pois.clear();
        // Example: with selectedPoi set and three valid POIs passed in, there are four rows and
        // row 0 shows the icon. A POI that also appears in the list is not removed, so it can show
        // twice.
        if(includeSelected){
            if(selectedPoi != null){
                pois.add(selectedPoi);
                selectedPosition = 0;
            }else {
                selectedPosition = -1;
            }
            addValidPois(list);
            notifyDataSetChanged();
        }else{
            addValidPois(list);
            // Positions now point at new rows, so any old selection is cleared.
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Skips null entries and entries without a location, and keeps the input order.
     */
    private void addValidPois(List<PoiInfo> list){
        for(int i=0;i<list.size();i++){
            PoiInfo poi = list.get(i);
            if(poi==null || poi.location==null) continue;
            pois.add(poi);
        }
    }

    /**
     * 设置已经选择过的地点
     */
    public void setSelectedPoi(PoiInfo poi){
        if(poi==null) return;
        selectedPoi = poi;
        // Only an empty list is seeded. Otherwise the POI is just stored and used on the next
        // setPoiList(..., true).
        if(pois.size()==0) {
            pois.add(selectedPoi);
            selectedPosition = 0;
            notifyDataSetChanged();
        }
    }

    public void setOnLocationSelectCallback(OnLocationSelectCallback callback){
        selectCallback = callback;
    }

    /**
     * May be null. Taps still toggle the selection, but nobody is told.
     */
    OnLocationSelectCallback selectCallback;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tl_item_map_choose, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is captured at bind time, and the click listener uses this captured value.
        final PoiInfo info = pois.get(position);
        holder.nameView.setText(info.name);
        holder.addressView.setText(info.address);
        // Icon visibility is recomputed from selectedPosition on every bind, which is why each
        // change below calls notifyDataSetChanged to rebind every row.
        if(position == selectedPosition){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectCallback == null) {
                    // Only logs an error; the selection still toggles.
                    Log.e("MapAdapter", "Error: OnLocationSelectCallback is null");
                }

                // The current icon state decides the action. A hidden icon selects this row, and
                // the rebind clears the icon on the old row. A visible icon clears the selection
                // and reports null.
                if(holder.selectedIcon.getVisibility() == View.GONE){
                    selectedPosition = position;
                    MapChooseAdapter.this.notifyDataSetChanged();
                    if(selectCallback != null) {
                        selectCallback.onLocationSelected(info);
                    }

                }else if(holder.selectedIcon.getVisibility() == View.VISIBLE){
                    selectedPosition = -1;
                    MapChooseAdapter.this.notifyDataSetChanged();
                    if(selectCallback != null) {
                        selectCallback.onLocationSelected(null);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public interface OnLocationSelectCallback{

        /**
         * 用户选择地点
         */
        void onLocationSelected(PoiInfo info);
    }


    /**
     * Holds the row views that were looked up by id once when the row was inflated.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView nameView;
        TextView addressView;
        ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.map_choose_lay);
            nameView = (TextView) itemView.findViewById(R.id.map_choose_name_tv);
            addressView = (TextView) itemView.findViewById(R.id.map_choose_address_tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.map_choose_select_iv);
        }
    }
}
