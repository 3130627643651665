/*
 * Fetches wallet info and passes it to an IWalletCallback. requestWalletInfo asks the server,
 * writes the raw JSON to wallet_info.dat in the cache directory, then parses it. loadCache reads
 * that file back and parses it the same way, so a screen can show the last known data before the
 * network answers. Both paths go through parseAndNotify, which reports rc 0, and cancelRequests
 * stops pending HTTP calls.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLWalletPresent {

    private TLQuokkaHttpRequestManager httpManager;
    private IWalletCallback callback;

    public TLWalletPresent(IWalletCallback callback) {
        this.callback = callback;
        httpManager = new TLQuokkaHttpRequestManager();
    }

    public void requestWalletInfo() {

        httpManager.requestWalletInfo(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String code, @NonNull JSONObject objData) {
                // The response is cached before parsing, so the file holds the latest response
                // even if parsing or the callback fails.
                saveCache(objData.toString());

                parseAndNotify(objData);
            }
        });
    }

    public void loadCache() {
        File cache = TLFileUtils.getAppFile("cacheDir", "wallet_info.dat");

        try {
            // The file holds the String written by saveCache, and an empty one returns without a
            // callback.
            String json = (String) TLSerializableObject.readObject(cache);
            if (TextUtil.isEmpty(json)) {
                return;
            }

            JSONObject objData = new JSONObject(json);

            parseAndNotify(objData);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAndNotify(JSONObject objData){
        // The anonymous TypeToken subclass keeps the generic type that Gson needs.
        Type walletInfoType = new TypeToken<TLWalletInfo>() {
        }.getType();

        TLWalletInfo walletInfo = (TLWalletInfo) GsonBinder.fromJsonData(objData, walletInfoType);

        // With a null callback, parsing still runs but nothing is reported.
        if (callback != null) {
            callback.onWalletInfo(0, walletInfo);
        }
    }

    private void saveCache(String info) {
        File cache = TLFileUtils.getAppFile("cacheDir", "wallet_info.dat");
        try {
            // A null file from getAppFile means nothing is written.
            if (cache != null) {
                TLSerializableObject.writeObject(info, cache);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void cancelRequests() {
        httpManager.cancelAll();
    }
}
