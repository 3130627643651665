/*
 * Keeps an in-memory list of TLShowInfoResponse objects that mirrors a JSON array string stored in
 * TLCommonVariables under the key sp_showinfo_data. The single instance reads that stored string
 * when it is created, and saveInfo later replaces both the list and the stored string. getInfos
 * returns the list field itself, so holders of it see each later replacement.
 */
package weldabex.com.quokka.module.nearby;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLShowInfoResponse;

/**
 * 缓存配信的数据
 */
public class ShowInfoManager {

    /**
     * Created eagerly when the class initializes, so the stored data is parsed before getInstance
     * first returns.
     */
    private static ShowInfoManager instance = new ShowInfoManager();
    private List<TLShowInfoResponse> infos;

    public static ShowInfoManager getInstance() {
        return instance;
    }

    private ShowInfoManager() {
        loadSavedInfo();
    }

    private void loadSavedInfo() {
        infos = new ArrayList<>();
        String sp = TLCommonVariables.getInstance().getObject("sp_showinfo_data", String.class);
        // An element that fails to parse ends the loop, but elements already added stay in the
        // list.
        if (!TextUtil.isEmpty(sp)) try {
            JSONArray array = new JSONArray(sp);
            for (int i = 0; i < array.length(); i++) {
                TLShowInfoResponse response = GsonBinder.fromJson(array.getString(i).toString(), TLShowInfoResponse.class);
                infos.add(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLLogger.debug("ShowInfoManager", "init error");
        }
    }

    public void saveInfo(String sp) {
        if (TextUtil.isEmpty(sp)) return;
        try {
            JSONArray array = new JSONArray(sp);
            // Clearing comes after the outer array parses, so a string that is not a JSON array
            // keeps the old list; the string is stored only if every element parses.
            infos.clear();
            for (int i = 0; i < array.length(); i++) {
                TLShowInfoResponse response = GsonBinder.fromJson(array.getString(i).toString(), TLShowInfoResponse.class);
                infos.add(response);
            }
            TLCommonVariables.getInstance().putObject("sp_showinfo_data", sp.toString());
        } catch (Exception e) {
            e.printStackTrace();
            TLLogger.debug("ShowInfoManager", "saveInfo error");
        }
    }

    public List<TLShowInfoResponse> getInfos() {
        return infos;
    }
}
