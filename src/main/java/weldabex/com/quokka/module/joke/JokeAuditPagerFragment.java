/*
 * Runs the audit pager: it fetches unchecked jokes in batches of PAGE_SIZE, shows each as a
 * JokeAuditItemFragment in a vertical pager and acts on their callbacks. A like or dislike is sent
 * through checkFunny and then moves one page on, while a forward swipe records the page being left
 * with ACTION_REPORT; swiping back is blocked. When the current page is the last one another batch
 * is requested, and a blank AuditFunnyBean is appended as a closing page once the server runs
 * short. recordOnSwipe and currentPosition are shared between the callbacks and the page listener
 * and decide whether a page change also records the old page.
 */
package weldabex.com.quokka.module.joke;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.joke.bean.AuditFunnyBean;
import weldabex.com.quokka.module.joke.widget.JokeVerticalViewPager;

public class JokeAuditPagerFragment extends TLParentFragment implements JokeAuditItemFragment.JokeAuditCallback {

    public static final String TAG = JokeAuditPagerFragment.class.getSimpleName();
    public static final int PAGE_SIZE = 6;

    /**
     * Action codes sent to checkFunny: the item fragment sends 1 for dislike and 3 for like, and
     * recordViewed sends 2 for pages swiped past.
     */
    public static final int ACTION_DISLIKE = 1;
    public static final int ACTION_REPORT = 2;
    public static final int ACTION_LIKE = 3;

    private TLQuokkaHttpRequestManager requestManager;
    private View rootView;
    JokeVerticalViewPager pager;
    List<AuditFunnyBean> jokes;
    FragmentStatePagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * False only between a like or dislike and the page change it triggers, so that change does
     * not record the judged page a second time.
     */
    boolean recordOnSwipe = true;
    /**
     * Stays -1 until the first forward page change.
     */
    int currentPosition = -1;
    /**
     * Set once a short batch has closed the list with a blank page, so a later empty reply does
     * not add a second one.
     */
    boolean noMoreData = false;

    @IntDef({ACTION_DISLIKE, ACTION_LIKE, ACTION_REPORT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Status {
    }

    public static JokeAuditPagerFragment newInstance() {
        Bundle args = new Bundle();
        JokeAuditPagerFragment fragment = new JokeAuditPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.joke_audit_pager_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        // Each start resets state, builds a fresh adapter and fetches the first batch again.
        super.onStart();
        initData();
        setupPager();
        loadJokes();
    }

    private void setupPager() {
        pager = rootView.findViewById(R.id.joke_view_pager);
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return createItemFragment(position);
            }

            public JokeAuditItemFragment createItemFragment(int position) {
                JokeAuditItemFragment jokeFragment = JokeAuditItemFragment.newInstance(jokes.get(position));
                jokeFragment.setCallback(JokeAuditPagerFragment.this);
                return jokeFragment;
            }

            @Override
            public int getCount() {
                return jokes.size();
            }

            // POSITION_NONE makes the pager drop and recreate its pages on every
            // notifyDataSetChanged, so appended jokes and the blank page appear.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so neighbouring item fragments are built
        // before they are shown.
        pager.setOffscreenPageLimit(3);

        // Removes the listener from an earlier start so page changes are not handled twice.
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                TLLogger.debug(TAG, "onPageSelected");
                // Swiping back to an already audited page is not allowed
                if (i <= currentPosition) {
                    pager.setCurrentItem(currentPosition);
                    return;
                }

                // Before the first selection the pager shows page 0, so that is the page being
                // left.
                if (currentPosition < 0) {
                    currentPosition = 0;
                }

                // Example: after a like on page 1, recordOnSwipe is false, scrollToNext selects
                // page 2, page 1 is not recorded, and the flag returns to true; a later manual
                // swipe from 2 to 3 then records page 2.
                if (recordOnSwipe) {
                    recordViewed(currentPosition);
                }

                currentPosition = i;
                recordOnSwipe = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == 0) {
                    TLLogger.debug(TAG, "onPageScrollStateChanged------>0");

                } else if (state == 1) {
                    TLLogger.debug(TAG, "onPageScrollStateChanged------>1");

                } else if (state == 2) {
                    TLLogger.debug(TAG, "onPageScrollStateChanged------>2");

                }
            }

        };
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void initData() {
        requestManager = new TLQuokkaHttpRequestManager();
        jokes = new ArrayList<>();
        currentPosition = -1;
        noMoreData = false;
        recordOnSwipe = true;
    }

    private void loadJokes() {
        requestJokes(true);
    }

    private void requestJokes(final boolean showProgress) {
        // Asks for PAGE_SIZE unchecked jokes; parseData turns the JSON into a list and onData
        // appends it to jokes.
        requestManager.requestUncheckedFunny(String.valueOf(PAGE_SIZE), new TLHttpDataResponseHandler() {

            @Override
            protected List<AuditFunnyBean> parseData(String response) {
                return parseJokes(response);
            }

            @Override
            protected void onData(@NonNull String resp, @NonNull TLApiResponse apiResp, Object data) {
                handleJokes(resp, apiResp, (List<AuditFunnyBean>) data);
            }

            protected List<AuditFunnyBean> parseJokes(String response) {
                return (List<AuditFunnyBean>) GsonBinder.fromJson(response, new TypeToken<List<AuditFunnyBean>>() {
                }.getType());
            }

            protected void handleJokes(@NonNull String resp, @NonNull TLApiResponse apiResp, List<AuditFunnyBean> data) {
                // Example: a reply of 4 jokes adds those 4 plus a blank page and sets noMoreData;
                // a full reply of 6 adds no blank page and leaves the next request to
                // loadMoreIfLast.
                if (TLListUtils.isEmpty(data)) {
                    if (!noMoreData) {
                        jokes.add(new AuditFunnyBean());
                    }
                } else {
                    jokes.addAll(data);
                    if (data.size() < PAGE_SIZE) {
                        jokes.add(new AuditFunnyBean());
                        noMoreData = true;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError2(String response, int errorCode, JSONObject jsonObject) {
                super.onError2(response, errorCode, jsonObject);
                // An error replaces the whole list with a single blank page, discarding jokes
                // already loaded.
                jokes.clear();
                jokes.add(new AuditFunnyBean());
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onLike(int action, int jokeId) {
        recordOnSwipe = false;
        submitAction(action, jokeId, false);
    }

    @Override
    public void onReport(int action, int jokeId) {
        // Sends a fixed 2 together with the rule type chosen in the sheet; unlike like and dislike
        // it leaves recordOnSwipe set and does not change the page.
        requestManager.reportFunny(2, action, jokeId, (TLHttpResponseHandler) new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String response) {
                return null;
            }

            @Override
            protected void onData(@NonNull String resp, @NonNull TLApiResponse apiResp, Object data) {
                T.showToast(getContext(), R.string.joke_audit_report_succes);
            }

            @Override
            protected void onError2(String response, int errorCode, JSONObject jsonObject) {
                super.onError2(response, errorCode, jsonObject);
                T.showMessage(getContext(), getString(R.string.joke_audit_report_fail));
            }
        });
    }

    @Override
    public void onDislike(int action, int jokeId) {
        recordOnSwipe = false;
        submitAction(action, jokeId, false);
    }

    /**
     * Selecting the next page goes through onPageSelected, which records the old page only when
     * recordOnSwipe allows it.
     */
    final void scrollToNext() {
        int index = pager.getCurrentItem();
        pager.setCurrentItem(index + 1);
    }

    /**
     * recordedOnSwipe is true for swipe records, whose page has already changed, so only like and
     * dislike scroll on success; both kinds then check whether more jokes are needed. On error a
     * toast is shown and the page stays where it is.
     */
    private synchronized void submitAction(int action, final int jokeId, final boolean recordedOnSwipe) {
        requestManager.checkFunny(jokeId, action, new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String s) {
                return null;
            }

            @Override
            protected void onData(@NonNull String resp, @NonNull TLApiResponse apiResp, Object data) {
                if (!recordedOnSwipe) {
                    scrollToNext();
                }
                loadMoreIfLast();
            }

            @Override
            protected void onError2(String response, int errorCode, JSONObject jsonObject) {
                super.onError2(response, errorCode, jsonObject);
                T.showToast(getContext(), R.string.server_error);
            }
        });
    }

    private void recordViewed(int position) {
        // Uses ACTION_REPORT as the action for a page that was swiped past without a like or
        // dislike.
        submitAction(ACTION_REPORT, jokes.get(position).getFunnyId(), true);
    }

    final void loadMoreIfLast() {
        // Example: with 6 jokes loaded, reaching index 5 requests the next batch.
        if (jokes.size() - 1 == pager.getCurrentItem()) {
            requestJokes(false);
        }
    }
}
