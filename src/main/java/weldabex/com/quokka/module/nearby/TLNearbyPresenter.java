/*
 * Talks to the server through one TLQuokkaHttpRequestManager and reports every result to the
 * INearbyViewCallback. The nearby list is paged. refreshNearby resets page and maxDistance; each
 * page reply stores the server's maxDistance, and the next request sends it back with the raised
 * page. loadMoreNearby therefore relies on a refresh having run first. Each page passes through
 * loadProfiles before it reaches the view. Contact sync reads the phone book on a worker thread,
 * uploads from the main thread, and after a successful upload fetches which contacts are
 * registered.
 */
package weldabex.com.quokka.module.nearby;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLDBNearbyTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.basic.location.TLLocationHelper;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLContact;
import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.seeking.bean.Seeking;

/**
 * Loads the nearby people for the nearby tab: the cached list first, then pages of
 * /mapi/near/index.html filled with the users' profiles. It also uploads the position and the
 * phone contacts.
 */
public class TLNearbyPresenter {
    private static final String TAG = "TLNearbyPresenter";

    private INearbyViewCallback view;
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    /**
     * Set to 1 by refreshNearby and raised by loadMoreNearby before the request, so a failed page
     * is not asked for again under the same number.
     */
    private int page;
    /**
     * Sent with each page request: 0 for the first page, then the maxDistance from the last page
     * received.
     */
    private int maxDistance;

    public TLNearbyPresenter(@NonNull INearbyViewCallback view) {
        this.view = view;
    }

    public void loadCachedNearby() {
        // The database read runs on a worker thread and the list is delivered on the main thread;
        // the first argument is true here and false for server pages.
        HandlerUtil.postToWorkerThread(() -> {
            final List<TLNearbyResponse.TLNearbyListResponse> list = TLDBNearbyTool.getInstance().getNearbyList();
            HandlerUtil.runOnMainThread(() -> view.netGetNearbySuccess(true, list));
        });
    }

    /**
     * The first page; the seeking entry is asked for with it.
     */
    public void refreshNearby(int sex, int time) {
        page = 1;
        maxDistance = 0;
        requestPage(sex, time);
        // Runs alongside the page request, and its result reaches the view separately; onError2 is
        // not overridden, so the view is not told of a failure.
        requestManager.requestSeeking(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject response) {
                view.showSeekingFloat(GsonBinder.fromJson(response.optString("retData"), Seeking.class));
            }
        });
    }

    public void loadMoreNearby(int sex, int time) {
        // Raised even when the request later fails.
        page++;
        requestPage(sex, time);
    }

    private void requestPage(int sex, int time) {
        requestManager.requestNearIndex(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject response) {
                TLNearbyResponse nearby = GsonBinder.fromJson(response.optString("retData"), TLNearbyResponse.class);
                // retData that parses to null is reported to the view as an error.
                if (nearby == null) {
                    view.onNearbyError();
                    return;
                }
                // Stored before the profiles load, so the next page request already uses this
                // page's distance.
                maxDistance = nearby.maxDistance;
                loadProfiles(nearby);
            }

            @Override
            protected void onError2(String tag, int code, JSONObject response) {
                super.onError2(tag, code, response);
                view.onNearbyError();
            }
        }, sex, time, maxDistance, page);
    }

    /**
     * The page lists uins only; their profiles come from /mapi/person/info.html before the page is
     * shown.
     */
    private void loadProfiles(final TLNearbyResponse nearby) {
        // An empty page skips the profile request and goes to the view as it is.
        if (TLListUtils.isEmpty(nearby.list)) {
            view.netGetNearbySuccess(false, nearby.list);
            return;
        }
        List<VerUser> users = new ArrayList<>();
        for (TLNearbyResponse.TLNearbyListResponse item : nearby.list) {
            // Each entry pairs a uin with its version; the whole list is sent as JSON.
            users.add(new VerUser(item.uin, item.version));
        }
        requestManager.requestPersonInfoList(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject response) {
                List<UserInfoResponse> infos = GsonBinder.fromJson(response.optString("retData"),
                        new TypeToken<List<UserInfoResponse>>() {});
                // If the profile data does not parse, the page is still shown without the added
                // info; only onError2 reports a failure.
                if (infos != null) {
                    nearby.addUserInfo(infos);
                }
                view.netGetNearbySuccess(false, nearby.list);
            }

            @Override
            protected void onError2(String tag, int code, JSONObject response) {
                super.onError2(tag, code, response);
                view.onNearbyError();
            }
        }, GsonBinder.toJson(users));
    }

    public void uploadPosition2() {
        // Without a known location nothing is sent and the view is not called.
        if (!TLLocationHelper.hasLocation()) {
            return;
        }
        requestManager.uploadPosition(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject response) {
                view.uploadPositionSucess();
            }
        }, TLLocationHelper.getLatitude(), TLLocationHelper.getLongitude());
    }

    /**
     * Uploads the phone contacts not stored yet, once a day ("sp_contact_date").
     */
    public void syncContacts() {
        HandlerUtil.postToWorkerThread(() -> {
            // The phone contacts are loaded and passed through ContactHelper.saveNewContacts on
            // the worker thread; the list it returns is uploaded from the main thread.
            final List<TLContact> newContacts = ContactHelper.saveNewContacts(ContactHelper.loadPhoneContacts());
            HandlerUtil.runOnMainThread(() -> uploadContacts(newContacts));
        });
    }

    private void uploadContacts(List<TLContact> newContacts) {
        // Having no new contacts still counts as done for today: the date is stored and the view
        // is told.
        if (TLListUtils.isEmpty(newContacts)) {
            TLCommonVariables.getInstance().putString("sp_contact_date", DateUtils.getTodayDate());
            view.onContactsUploaded();
            return;
        }
        TLLogger.debug(TAG, "unSave contact:" + GsonBinder.toJson(newContacts));
        requestManager.uploadContacts(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject response) {
                // The date is stored only on success, so after a failed upload it stays as it was.
                TLCommonVariables.getInstance().putString("sp_contact_date", DateUtils.getTodayDate());
                view.onContactsUploaded();
                // Registered contacts are fetched only after an upload, not when there was nothing
                // new.
                fetchContacts();
            }

            @Override
            protected void onError2(String tag, int code, JSONObject response) {
                super.onError2(tag, code, response);
                view.onContactsUploadFailed();
            }
        }, GsonBinder.toJson(newContacts));
    }

    /**
     * Marks the stored contacts that have an account, from /mapi/msg/userInContacts.html.
     */
    public void fetchContacts() {
        requestManager.requestContacts(1, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject response) {
                final JSONArray users = response.optJSONArray("retData");
                if (users == null) {
                    return;
                }
                // The database update runs on a worker thread.
                HandlerUtil.postToWorkerThread(() -> saveRegisteredContacts(users));
            }
        });
    }

    private void saveRegisteredContacts(JSONArray users) {
        List<TLDBContact> contacts = TLDBContactDaoTool.getInstance().getAllContacts();
        // Every returned user is compared with every stored contact by exact phone string, so each
        // contact stored under that phone is updated; the work grows with users times contacts.
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user == null) {
                continue;
            }
            String phone = user.optString("phone");
            for (TLDBContact contact : contacts) {
                if (phone.equals(contact.getPhone())) {
                    // Saved again with its stored name, the server's uin and the flag true; optInt
                    // gives 0 when the uin is missing.
                    TLDBContactDaoTool.getInstance().saveContact(contact.getName(), phone, user.optInt("uin"), true);
                }
            }
        }
    }
}
