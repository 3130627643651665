/*
 * Wraps a Baidu MapView inflated from a layout, along with its BaiduMap controller. Construction
 * sets the normal map type and turns scroll gestures off. showLocation clears all overlays, places
 * one marker and animates the camera to it. The setters change size, zoom controls and gestures.
 * The host must forward resume and pause, and the MapView is destroyed when this view is detached
 * from the window. The nested Builder stores settings and applies them through those setters after
 * it constructs the view.
 */
package weldabex.com.basic.map;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import weldabex.com.basic.R;

/**
 * 封装百度地图 MapView, 更易于操作
 */
public class TLMapView extends LinearLayout {

    /**
     * Used only to inflate the layout.
     */
    private Context context;
    //地图控件
    private MapView mapView;

    //百度地图管理器
    private BaiduMap baiduMap;

    public TLMapView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TLMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    //初始化视图
    private void initView() {
        // Inflating with this as root attaches the layout to this view; the MapView is then found
        // by its id.
        mapView = (MapView) LayoutInflater.from(context).inflate(R.layout.tl_layout_mapview, this).findViewById(R.id.mapview_view);
        baiduMap = mapView.getMap();
        configureMap();
    }

    //配置地图图层
    private void configureMap() {
        // Scroll gestures start off, so panning only works after setGestureScroll(true).
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图图层

        //禁止滑动
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    /**
     * 显示地图经纬度
     */
    public void showLocation(double latitude, double longitude) {
        // clear() removes every overlay, so each call leaves exactly one marker on the map.
        baiduMap.clear();
        LatLng coordinate = new LatLng(latitude, longitude);

        //覆盖物(Marker)的图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.img_marker);
        //配置覆盖物(Marker)的 option
        MarkerOptions option = new MarkerOptions().position(coordinate).icon(bitmap);
        //显示覆盖物
        baiduMap.addOverlay(option);

        //设置地图显示的镜头(zoom缩放级别)
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(coordinate).zoom(17).build());
        // Moves the camera to the marker at zoom level 17, animated rather than jumping.
        baiduMap.animateMapStatus(status);
    }

    /**
     * 设置地图大小, 宽高
     */
    public void setSize(int width, int height) {
        // Replaces the MapView's layout params with new ones, so any margins or weight set earlier
        // are lost.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mapView.setLayoutParams(params);
    }

    /**
     * 设置地图是否显示缩放控件
     */
    public void setZoomEnable(boolean flag) {
        mapView.showZoomControls(flag);
    }


    /**
     * 设置地图是否支持手势滑动
     */
    public void setGestureScroll(boolean flag) {
        baiduMap.getUiSettings().setScrollGesturesEnabled(flag);
    }

    /**
     * 设置地图的手势缩放
     */
    public void setGestureZoom(boolean flag) {
        baiduMap.getUiSettings().setZoomGesturesEnabled(flag);
    }

    /****************Android生命周期方法****************/

    public void resume() {
        // Call these from the host's onResume and onPause; the null check only guards the MapView
        // field.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void pause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The MapView is destroyed as soon as this view leaves the window.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }



    /*****************Builder*******************/

    static class Builder {
        /**
         * Fields default to 0 and false, so a build2() call with no setters gives a map with zoom
         * controls, scrolling and pinch zoom all turned off.
         */
        private Context context;
        private int width;
        private int height;
        private boolean zoomEnabled;
        private boolean scrollEnabled;
        private boolean zoomGestureEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setZoomEnable2(boolean flag) {
            this.zoomEnabled = flag;
            return this;
        }

        public Builder setGestureScroll2(boolean flag) {
            this.scrollEnabled = flag;
            return this;
        }

        public Builder setGestureZoom2(boolean flag) {
            this.zoomGestureEnabled = flag;
            return this;
        }

        public TLMapView build2() {
            TLMapView mapView = new TLMapView(context);
            // Size is applied only when both values are non-zero. For example, setSize(600, 0) is
            // ignored and the layout size is kept.
            if (width != 0 && height != 0) {
                mapView.setSize(width, height);
            }
            // The flags are always applied, so any flag that was not set turns its feature off.
            mapView.setZoomEnable(zoomEnabled);
            mapView.setGestureScroll(scrollEnabled);
            mapView.setGestureZoom(zoomGestureEnabled);
            return mapView;
        }

    }
}
