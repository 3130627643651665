package weldabex.com.quokka.module.nearby;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * Process-wide source of the titles shown in the refresh header. It starts from the cached list
 * and is replaced when fetchTitles succeeds.
 */
public class TLRefreshTitleManager {

    /**
     * Created eagerly, so the cached titles are read the first time the class is used.
     */
    private static TLRefreshTitleManager INSTANCE = new TLRefreshTitleManager();

    public static TLRefreshTitleManager getInstance(){
        return INSTANCE;
    }

    List<String> titles;
    private TLQuokkaHttpRequestManager requestManager;

    private TLRefreshTitleManager(){
        loadTitles();
    }

    /**
     * An empty cache yields the single default title. A parse error keeps whatever items were read
     * before it, and the default title is used when that is none.
     */
    private void loadTitles() {
        titles = new ArrayList<>();
        String data = TLCommonVariables.getInstance().getString("sp_refresh_title_data", "");
        if(!TextUtil.isEmpty(data)) {
            try{
                JSONArray jsonArray = new JSONArray(data);
                for(int i=0; i<jsonArray.length(); i++){
                    String str = jsonArray.optString(i);
                    titles.add(str);
                }
            }catch (Exception e){
                e.printStackTrace();
                TLLogger.debug("TLRefreshTitleManager", "init error");
            }
        }
        addDefaultIfEmpty();
    }

    /**
     * Keeps at least the default title, so randomTitle always has one to pick.
     */
    private void addDefaultIfEmpty() {
        if(titles.isEmpty()){
            titles.add(QuokkaApp.initOnMainProcess().getString(R.string.nearby_refresh_title_default));
        }
    }

    /**
     * The list is replaced only on errCode 0 with a nearRefresh array present. Otherwise the
     * current titles stay.
     */
    public void fetchTitles(){
        if(requestManager == null){
            requestManager = new TLQuokkaHttpRequestManager();
        }
        requestManager.requestTextIndex(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int errCode, JSONObject data) {
                if(errCode == 0){
                    // The titles sit in the envelope's retData object; they are kept for the next
                    // start under "sp_refresh_title_data", which loadTitles reads.
                    JSONObject retData = data.optJSONObject("retData");
                    JSONArray jsonArray = retData == null ? null : retData.optJSONArray("nearRefresh");
                    if(jsonArray != null) {
                        TLCommonVariables.getInstance().putString("sp_refresh_title_data", jsonArray.toString());
                        // The list is cleared and then refilled; an empty nearRefresh array
                        // leaves the single default title.
                        titles.clear();
                        for(int i=0; i<jsonArray.length(); i++){
                            String str = jsonArray.optString(i);
                            titles.add(str);
                        }
                        addDefaultIfEmpty();
                    }
                }
            }
        });
    }

    /**
     * titles must not be empty, because Random.nextInt(0) throws IllegalArgumentException. The
     * result index is in [0, size).
     */
    public String randomTitle(){
        // A single title is returned without creating a Random.
        if(titles.size() == 1){
            return titles.get(0);
        }
        int i = new Random().nextInt(titles.size());
        return titles.get(i);
    }

}
