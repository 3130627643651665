// Stand-in for the Baidu map and search SDK (vendor jar and native code; no registry serves it): the map
// draws a plain surface and keeps its state; searches answer with the stand-in place (see
// com.baidu.location.LocationClient for the properties that change it).
// Answers on the main thread, as the real one does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                List<PoiInfo> pois = StandInPlaces.near(option.location, null);
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                result.address = pois.get(0).address;
                result.poiList = pois;
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
