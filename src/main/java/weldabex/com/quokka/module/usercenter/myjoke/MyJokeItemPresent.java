/*
 * Presents a paged list of Funny items for one user-center list screen and acts on single items by
 * their position in that list. The constructor binds the presenter to the view, and start()
 * creates an empty list and casts the view to MyJokeItemFragment, so the view must be that
 * fragment. setPraised asks the repository for a page, and its handler either replaces the list
 * (first page) or appends to it, then moves the page counter on. The loading flag stops
 * overlapping requests until onFinish. deleteJoke, openTypeList and onPraise read the shared
 * funnies list by index, and changeType queues ids from a range of it to JokeDataTask.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.JokeRepository;
import weldabex.com.quokka.module.joke.JokeDataTask;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.PraiseBean;
import weldabex.com.quokka.module.nearby.MarketGuide;

public class MyJokeItemPresent  implements MyJokeItemContract.Presenter{


    /**
     * The same object as view, cast in start(); the handlers use it for the isAdded, isVisible and
     * getContext checks.
     */
    MyJokeItemFragment fragment;
    final MyJokeItemContract.View view;
    private final JokeRepository repository;

    /**
     * Positions passed to deleteJoke, openTypeList, onPraise and changeType index into this list;
     * showJokes swaps the whole reference, and later pages append to that new list.
     */
    ArrayList<Funny> funnies;
    public final String TAG = "MyJokeItemPresent";

    /**
     * Set in setPraised and cleared only in the handler's onFinish, so a second call while a page
     * is in flight returns without a request.
     */
    boolean loading;// 是否正在发送数据请求
    /**
     * Counts first-page loads that got data; MarketGuide is checked only when it reaches exactly
     * 3, so later refreshes never trigger it again.
     */
    int refreshCount = 0;

    /**
     * The next page number to request: reset to FIRST_PAGE on a first-page call and incremented
     * after each page that is handled.
     */
    int page = FIRST_PAGE;
    public static final int FIRST_PAGE = 1;
    public final int PAGE_SIZE = 20;

    private FunnyColumn column;
    private int selectedIndex = 0;

    public MyJokeItemPresent(JokeRepository repository, MyJokeItemContract.View view) {
        this.repository = Preconditions.checkNotNull(repository);
        this.view = Preconditions.checkNotNull(view);
        this.view.bindData(this);
        // start() runs after bindData, so funnies is still null while the view handles
        // bindData.
        start();
        column = new FunnyColumn();
    }


    @Override
    public void start()
    {
        funnies = new ArrayList<>();
        // Throws ClassCastException during construction if the view is not a MyJokeItemFragment.
        fragment =(MyJokeItemFragment)view;
    }

    @Override
    public void setPraised(int requestType,final  boolean isFirstPage)
    {

        if (loading) return;
        loading = true;

        // The handler decides "first page" by reading page when the response arrives, not from
        // this argument, so the reset must happen before the request goes out.
        if (isFirstPage) page = 1;

        TLHttpDataResponseHandler dataResponseHandler = new TLHttpDataResponseHandler() {
            // The TypeToken keeps the generic element type, so Gson builds Funny objects rather
            // than maps.
            final Type type = new TypeToken<ArrayList<Funny>>() {}.getType();
            @Override
            protected Object parseData(String dataString) {
                return parseFunnies(dataString);
            }

            @Override
            protected void onData(@NonNull String dataString, @NonNull TLApiResponse response, Object dataObject) {
                handleFunnies(dataString, response, (ArrayList<Funny>) dataObject);

            }

            protected ArrayList<Funny> parseFunnies(String dataString) {
                ArrayList<Funny> funnies = GsonBinder.fromJson(dataString, type);
                // A null parse becomes an empty list, so handleFunnies can add it and size it;
                // size 0 < 20 then gives hasMore false.
                if (null == funnies) funnies = new ArrayList<>();
                return funnies;

            }

            protected void handleFunnies(@NonNull String dataString, @NonNull TLApiResponse response, ArrayList<Funny> pieces) {
                // A response that arrives after the fragment is detached is dropped, and page is
                // not advanced, so the same page is asked for again next time.
                if(!fragment.isAdded()) return;
                boolean hasMore;
                // A full page means more may follow: 20 items gives hasMore true, and 7 items
                // gives false.
                if (TLListUtils.size(pieces) < PAGE_SIZE)
                    hasMore = false;
                else
                    hasMore = true;
                boolean firstPage = isFirstPage();
                if (firstPage) {
                    funnies.clear();
                    // Videos are released before the list is replaced, so no player keeps playing
                    // an item that was cleared.
                    GSYVideoManager.releaseAllVideos();
                    funnies.addAll(pieces);
                    view.showEmpty();
                    view.setRefreshing(hasMore);
                    view.hideLoading6();
                } else {
                    funnies.addAll(pieces);
                    view.setEmptyVisible(hasMore);
                }

                view.showError();

                if (firstPage) {
                    refreshCount += 1;
                    if (refreshCount == 3) new MarketGuide().checkAndShow(fragment.getContext());

                    // Delayed by 100 ms, and run only if the fragment is still visible and marked
                    // visible to the user at that moment.
                    HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.isVisible() && fragment.getUserVisibleHint()) view.onLoadComplete();
                        }
                    }, 100);
                }

                // For example, the first load moves page from 1 to 2, so the next call without a
                // reset requests page 2.
                page++;
            }

            @Override
            protected void onError2(String dataString, int statusCode, JSONObject json) {
                super.onError2(dataString, statusCode, json);
                // page is left unchanged on error, so a retry asks for the same page.
                if (isFirstPage()) view.showEmpty();
                else view.setEmptyVisible(true);
                TLLogger.debug(TAG, json.toString());
            }

            private boolean isFirstPage() {
                return page == FIRST_PAGE;
            }

            @Override
            protected void onFinish(String dataString) {
                super.onFinish(dataString);
                view.setLoadMoreEnabled(false);
                // Clearing the flag here lets the next setPraised call go through.
                loading = false;
            }
        };
        repository.fetchFunnies(requestType, page, PAGE_SIZE, dataResponseHandler);
    }

    @Override
    public void changeType(int start, int end) {
            // Callers must also pass start <= end, since subList rejects a reversed range.
            if (0 <= start && end <= TLListUtils.size(funnies)) {
                // 更新工作移交 JokeDataTask
                List<Funny> funnies4Start2End = funnies.subList(start, end);
                if (TLListUtils.isEmpty(funnies4Start2End)) return;
                ArrayList<Integer> ids = new ArrayList<>(funnies4Start2End.size());
                for (Funny funny : funnies4Start2End) {
                    // Null entries are skipped, so the queued ids can be fewer than end - start.
                    if (null == funny) continue;
                    ids.add(funny.getFunnyId());
                }
                JokeDataTask.addPendingIds(ids);
            }

    }

    @Override
    public void showJokes(ArrayList<Funny> pieces) {
        funnies = pieces;
    }

    @Override
    public void deleteJoke(final int position) {
        // position must be a valid index into funnies at call time.
        final Funny funny = funnies.get(position);
        repository.requestAction(funny.getMyCommentId(), new DataCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object data) {
                // The item is looked up again because a refresh or a new page may have changed the
                // list while the request was running; if the item is gone, nothing is removed.
                int index = funnies.indexOf(funny);
                if (index < 0) return;
                funnies.remove(index);
                view.onDeleteSuccess(index);
            }

            @Override
            public void onFailure(int code, @Nullable String errorMessage) {
            }
        });
    }

    @Override
    public void openTypeList(int position,Context context) {
        Funny funny = funnies.get(position);
        JokeDetailActivity.startWithFunny(context, funny);
    }

    @Override
    public void onPraise(int position , final MyJokeCommentViewBinder.MyJokeCommentViewHolder holder) {
        final Funny funny = funnies.get(position);
        // The target state is fixed before the request, so the response only confirms the toggle:
        // for example, a count of 5 that is not praised becomes 6 and praised.
        final boolean targetPraised = !funny.isMyCommentZan();
        TLHttpDataResponseHandler dataResponseHandler = new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String dataString) {
                return parseBean(dataString);
            }

            @Override
            protected void onData(@NonNull String dataString, @NonNull TLApiResponse response, Object dataObject) {
                handlePraise(dataString, response, (PraiseBean) dataObject);
            }

            protected void handlePraise(@NonNull String dataString, @NonNull TLApiResponse response, PraiseBean bean) {
                if (targetPraised) funny.setMyCommentZanNum(funny.getMyCommentZanNum() + 1);
                else funny.setMyCommentZanNum(funny.getMyCommentZanNum() - 1);
                funny.setMyCommentZan(targetPraised);

                holder.bindPraise(funny);
            }

            protected PraiseBean parseBean(String dataString) {
                // No body is parsed, so handlePraise always receives null and relies only on the
                // captured funny and targetPraised.
                return null;
            }
        };
        repository.fetchFunnyPage(2,funny.getMyCommentId(),targetPraised,dataResponseHandler);
    }
}
