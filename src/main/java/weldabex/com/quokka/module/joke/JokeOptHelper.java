/*
 * Handles the taps on joke list items: praise, comment, share, forward, follow, delete and comment
 * praise. It acts on behalf of a container that owns the item list and its refresh notifications.
 * Each action looks up the item by adapter position in container.getItems(). Network results then
 * update the Funny model in place and either rebind the view holder or notify the container at an
 * index. While registered on EventBus, it receives user and topic selections for the forward
 * dialog, matched by container.hashCode(), and redraws items changed elsewhere. preloadRange and
 * onJumpToDetail turn slices of the same list into id batches or detail pages.
 */
package weldabex.com.quokka.module.joke;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.weldabex.base.IView;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.ResponseUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.DownloadDialog;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.chat.ChatSelectActivity;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.chat.TLUserSelectEvent;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyCommentEvent;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.bean.PraiseBean;
import weldabex.com.quokka.module.joke.event.FunnyFollowChangeEvent;
import weldabex.com.quokka.module.joke.event.TLJokeChangedEvent;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.joke.topic.JokeTopicEvent;
import weldabex.com.quokka.module.joke.topic.JokeTopicSearchActivity;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewHolder;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;
import weldabex.com.quokka.module.joke.widget.JokeForwardDialog;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;
import weldabex.com.quokka.module.usercenter.myjoke.TLPlatformActionSimpleListener;

/**
 * One helper serves one container and keeps state shared across actions: the reused forward
 * dialog, the last at-user selection, a weak reference to the holder that opened comments, and an
 * optional detail bean.
 */
public class JokeOptHelper implements JokeListBaseViewHolder.ItemButtonCallback
        , JokeListBaseViewHolder.JumpToDetailCallback {
    private static final String TAG = "JokeOptHelper";

    /**
     * Created once in the constructor and shared by every request this helper sends.
     */
    TLQuokkaHttpRequestManager httpManager;

    @NonNull
    Activity activity;

    @NonNull
    JokeItemViewContainer container;

    /**
     * Created lazily on the first forward and reused afterwards, so the topic and at-user events
     * can add to whichever joke it currently holds.
     */
    JokeForwardDialog forwardDialog;

    /**
     * Cleared and refilled by each TLUserSelectEvent whose select type matches this container.
     */
    private ArrayList<TLUserBase> selectedUsers = new ArrayList<>();

    /**
     * Weak so that a recycled or destroyed holder is not kept alive just because restoreHolder has
     * not run yet.
     */
    private WeakReference<JokeListBaseViewHolder> holderRef;

    /**
     * When non-null, onComment opens the column detail screen with this bean instead of the
     * single-joke screen.
     */
    private FunnyDetailPageBean detailBean;

    public JokeOptHelper(@NonNull Activity activity, @NonNull JokeItemViewContainer container) {
        this.activity = Preconditions.checkNotNull(activity);
        this.container = Preconditions.checkNotNull(container);
        httpManager = new TLQuokkaHttpRequestManager();
    }

    /**
     * Must be called before the selection and change events can reach this helper, and paired with
     * unregister so EventBus stops referencing the helper and its activity.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }


    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUserClick(int position, @NonNull TLUserBase userBase) {
        JokeUserPageActivity.start(activity, userBase.numUin());
    }

    @Override
    public void onPraise(int position, final JokeListBaseViewHolder viewHolder) {
        Object object = container.getItems().get(position);
        if (!(object instanceof Funny)) {
            return;
        }

        final Funny funny = (Funny) object;

        TLHttpDataResponseHandler<PraiseBean> handler = new TLHttpDataResponseHandler<PraiseBean>() {
            @Override
            protected void onData(@NonNull String requestId, @NonNull TLApiResponse response, PraiseBean praiseBean) {
                if (praiseBean == null) {
                    return;
                }
                if (praiseBean.isPraised()) {
                    funny.setZanNum(funny.getZanNum() + 1);
                } else {
                    funny.setZanNum(funny.getZanNum() - 1);
                }
                funny.setIsZan(praiseBean.getRelation());
                viewHolder.bindFunny(funny);
            }

            @Override
            protected PraiseBean parseData(String requestId) {
                return GsonBinder.fromJson(requestId, PraiseBean.class);
            }
        };
        // The first argument is 1 for a joke id here; onCommentPraise calls the same method with 2
        // and a comment id.
        httpManager.zanFunny(1, funny.getFunnyId(), !funny.isPraise(), handler);
    }

    @Override
    public void onComment(int position, JokeListBaseViewHolder viewHolder) {
        // The holder gets onPreBind before the detail screen opens, and is remembered weakly so
        // restoreHolder can later call onPostBind on it.
        viewHolder.onPreBind();
        holderRef = new WeakReference<>(viewHolder);

        // Without a detail bean the item is cast to Funny and opened alone; with one,
        // onJumpToDetail builds the filtered column list.
        if (detailBean == null) {
            JokeDetailActivity.startWithFunny(activity, (Funny) container.getItems().get(position), true);
        } else {
            Object object = container.getItems().get(position);
            if (!(object instanceof Funny)) {
                return;
            }
            onJumpToDetail(position, detailBean, true);
        }
    }

    /**
     * Does nothing if no comment was opened yet or the holder has already been collected.
     */
    public void restoreHolder() {
        if (holderRef != null) {
            JokeListBaseViewHolder viewHolder = holderRef.get();
            if (viewHolder != null) {
                viewHolder.onPostBind();
            }
        }
    }

    @Override
    public void onShare(int position) {

        Object obj = container.getItems().get(position);
        if (!(obj instanceof Funny)) {
            return;
        }

        showShareWindow(position, (Funny) obj);
    }

    /**
     * A new window is built on each call. The listener callbacks act on the funny and position
     * captured here, and most of them dismiss the window themselves.
     */
    private void showShareWindow(final int position, final Funny funny) {
        TLUserManager.getUserInfo().numUin();

        final JokeShareWindow shareWindow = new JokeShareWindow(getActivity());
        shareWindow.setDownloadVisible(funny.isVideoFunny());
        shareWindow.setOnShareInteractionListener(new JokeShareWindow.OnShareInteractionListener() {
            @Override
            public void onPlatformShare(final int type) {
                //判断用户是否安装微信
                if ((4 == type || 3 == type) && !ShareUtils.isWechatInstalled(activity)) {
                    T.showMessage(activity, activity.getString(R.string.you_didnot_installed_wechat));
                    return;
                }

                if (6 == type && !ShareUtils.isWeiboInstalled(activity)) {
                    T.showMessage(activity, activity.getString(R.string.you_didnot_installed_facebook));
                    return;
                }

                // setLoadingVisible is called only for types other than 3 and 4.
                if (type != 4 && type != 3) {
                    container.setLoadingVisible(false);
                }
                // onShareSuccess redraws the item at the captured position, and onShareEnd hides
                // loading.
                TLPlatformActionSimpleListener platformActionListener = new TLPlatformActionSimpleListener(activity, funny) {
                    @Override
                    public void onShareSuccess() {
                        container.notifyItemChanged(position);
                    }

                    @Override
                    public void onShareEnd() {
                        container.hideLoading();
                    }
                };

                final boolean success = JokeShareUtil.getInstance()
                        .shareFunny(type, funny, getContext(), platformActionListener);
                // A false return from shareFunny hides loading here directly instead of relying on
                // the listener.
                if (!success) {
                    container.hideLoading();
                }

                shareWindow.dismiss();
            }

            @Override
            public void onCopy() {
                if (JokeShareUtil.getInstance().copyShareText(funny.getFunnyId())) {
                    T.showMessage(getContext(), activity.getString(R.string.copy_finish));
                }

                shareWindow.dismiss();
            }

            @Override
            public void onReport() {
                shareWindow.dismiss();
                JokeShareUtil.getInstance().showRuleDialog(getContext(), funny.getFunnyId(), 0);
            }

            @Override
            public void onShareToFriend(JokeShareWindow window) {
                shareWindow.dismiss();
                ChatSelectActivity.startWithFunny(activity, funny);
            }

            @Override
            public void onForward(JokeShareWindow window) {
                // The dialog is reused across jokes; setJoke and setCallback replace the previous
                // joke and callback each time.
                window.dismiss();
                if (forwardDialog == null) {
                    forwardDialog = new JokeForwardDialog(activity);
                }

                forwardDialog.setJoke(funny);
                forwardDialog.setCallback(new JokeForwardDialog.JokeForwardCallback() {
                    @Override
                    public void onTopicClick(JokeForwardDialog dialog, View v) {
                        // container.hashCode() serves as the request code. The JokeTopicEvent and
                        // TLUserSelectEvent handlers drop events carrying any other code, so
                        // helpers of other lists ignore this selection.
                        JokeTopicSearchActivity.start(activity, container.hashCode());
                    }

                    @Override
                    public void onAtClick(JokeForwardDialog dialog, View v) {
                        GroupUserActivity.startSelect(activity, container.hashCode());
                    }

                    @Override
                    public void onSend(final JokeForwardDialog dialog, View v
                            , @NonNull String content
                            , @NonNull List<JokeClickableText> tags) {
                        container.setLoadingVisible(false);
                        // The tags are sent to the relay request as one JSON string.
                        String json = GsonBinder.toJson(tags);
                        TLHttpDataResponseHandler<Funny> dataResponseHandler = new TLHttpDataResponseHandler<Funny>() {
                            @Override
                            protected void onData(@NonNull String requestId, @NonNull TLApiResponse response, Funny backFunny) {
                                dialog.dismiss();
                                T.showToast(activity, R.string.joke_relay_success);
                            }

                            @Override
                            protected Funny parseData(String requestId) {
                                return GsonBinder.fromJson(requestId, Funny.class);
                            }

                            @Override
                            protected void onError2(String requestId, int errorCode, JSONObject jsonResponse) {
                                super.onError2(requestId, errorCode, jsonResponse);

                                T.showMessage(activity
                                        , ResponseUtil.parseErrorMessage(jsonResponse, "转发失败"));
                            }

                            @Override
                            protected void onFinish(String requestId) {
                                super.onFinish(requestId);
                                // Hides the loading state that was set at the start of onSend.
                                container.hideLoading();
                            }
                        };
                        // The original id falls back to the joke's own id. For example, joke 42
                        // with originalId 7 is relayed as (42, 7), while joke 42 with originalId 0
                        // is relayed as (42, 42).
                        int funnyId = funny.getFunnyId();
                        int originalId = funnyId;
                        if (funny.getOriginalId() > 0) {
                            originalId = funny.getOriginalId();
                        }
                        httpManager.relayFunny(funnyId, originalId, json
                                , content, funny.getType(), dataResponseHandler);
                    }
                });
                forwardDialog.show();
            }

            @Override
            public void onDownload(JokeShareWindow window) {
                DownloadDialog downloadDialog = new DownloadDialog(activity);
                downloadDialog.startDownload(funny.getVideoUrl());
            }

            @Override
            public void onShareCancelled() {

            }
        });
        shareWindow.show();
    }


    private Activity getActivity() {
        return activity;
    }

    @Override
    public void onDelete(final int position) {
        final ArrayList list = container.getItems();
        Object object = TLListUtils.getItem(list, position);
        if (!(object instanceof Funny)) {
            return;
        }
        final Funny funny = (Funny) object;
        new TLCommonDialog.Builder(getContext())
                .setContent(getActivity().getString(R.string.joke_delete_confirm))
                .setPositiveText(getActivity().getString(R.string.cancel))
                .setNegativeText(getActivity().getString(R.string.sure))
                .setCancelable(false)
                .setNegativeCallback(() -> deleteFunny(funny, list, position))
                .show();
    }

    private void deleteFunny(Funny funny, final ArrayList list, final int position) {
        // parseData returns null, so the response body is ignored and reaching onData is what
        // triggers the removal.
        httpManager.deleteFunny(funny.getFunnyId(), new TLHttpDataResponseHandler() {
            @Override
            protected void onData(@NonNull String requestId, @NonNull TLApiResponse response, Object o) {
                T.showToast(getContext(), R.string.delete_successfully);
                // Looks up the joke's current index, removes it there, then tells the
                // container about that same index.
                int index = list.indexOf(funny);
                // The saved position is not used. If the joke is no longer in the list when the
                // response arrives, nothing is removed or notified.
                if (index >= 0) {
                    list.remove(index);
                    container.notifyItemRemoved(index);
                }
            }

            @Override
            protected Object parseData(String requestId) {
                return null;
            }
        });
    }

    @Override
    public void onFollow(int position, final JokeListBaseViewHolder viewHolder) {
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(this.activity, 16);
            return;
        }

        Object object = container.getItems().get(position);
        if (!(object instanceof Funny)) {
            return;
        }

        final Funny funny = (Funny) object;

        // 关注状态取反
        final int isFollow = funny.getUser().getIsFunnyFollow() ^ 1;

        // isFollow is the flipped flag: 1 ^ 1 = 0 for unfollow and 0 ^ 1 = 1 for follow. The model
        // and button change only after the server answers, a toast appears only on follow, and the
        // posted event carries the uin so other screens can update that user.
        TLHttpDataResponseHandler<JokeFollowResult> dataResponseHandler =
                new TLHttpDataResponseHandler<JokeFollowResult>() {
                    @Override
                    protected void onData(@NonNull String requestId, @NonNull TLApiResponse response
                            , JokeFollowResult result) {
                        funny.getUser().setIsFunnyFollow(isFollow);
                        viewHolder.setFollowButton(isFollow == 1);

                        if (isFollow != 0) {
                            T.showToast(getContext(), R.string.joke_atten_success);
                        }

                        EventBus.getDefault()
                                .post(new FunnyFollowChangeEvent(funny.getUin(), funny, isFollow));
                    }

                    @Override
                    protected JokeFollowResult parseData(String requestId) {
                        return GsonBinder.fromJson(requestId, JokeFollowResult.class);
                    }
                };
        httpManager.updateFunnyFollow(1
                , funny.getUin(), isFollow, dataResponseHandler);
    }

    @Override
    public void onCommentPraise(int position, final JokeListBaseViewHolder viewHolder) {
        Object object = container.getItems().get(position);

        final Funny funny = (Funny) object;
        final FunnyComment godComment = funny.getGodComment();
        TLHttpDataResponseHandler<PraiseBean> handler = new TLHttpDataResponseHandler<PraiseBean>() {
            @Override
            protected void onData(@NonNull String requestId, @NonNull TLApiResponse response, PraiseBean praiseBean) {
                if (praiseBean == null) {
                    return;
                }
                if (praiseBean.isPraised()) {
                    godComment.setZans(godComment.getZans() + 1);
                } else {
                    godComment.setZans(godComment.getZans() - 1);
                }

                godComment.setIsZan(praiseBean.getRelation());
                viewHolder.bindComment(godComment);
            }

            @Override
            protected PraiseBean parseData(String requestId) {
                return GsonBinder.fromJson(requestId, PraiseBean.class);
            }
        };
        httpManager.zanFunny(2
                , godComment.getCommentId(), !godComment.isZan(), handler);
    }

    /**
     * Returns the activity as the Context used for toasts and dialogs.
     */
    final Context getContext() {
        return activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLUserSelectEvent event) {
        if (event.getSelectType() != container.hashCode()) {
            return;
        }

        selectedUsers.clear();
        List<TLUserBase> users = event.getUsers();
        TLListUtils.addAllIfNotEmpty(selectedUsers, users);
        if (forwardDialog != null) {
            forwardDialog.addAtUsers(users);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JokeTopicEvent event) {
        if (event.getRequestCode() != container.hashCode()) {
            return;
        }

        if (forwardDialog != null) {
            forwardDialog.addTopic(event.getTopic());
        }
    }

    /**
     * 段子变化后，替换列表中的对应条目并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLJokeChangedEvent event) {
        Funny funny = event.getFunny();
        if (funny == null) {
            return;
        }

        ArrayList<Object> items = container.getItems();
        // indexOf matches by equals, so the event can carry a different instance from the one in
        // the list; set swaps that instance in before the redraw.
        int index = items.indexOf(funny);
        if (index >= 0) {
            items.set(index, funny);
            container.notifyItemChanged(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyCommentEvent event) {
        // Unlike the change event, the list entry is kept as it is and only redrawn at its index.
        Funny funny = event.getFunny();
        if (funny == null) {
            return;
        }

        ArrayList items = container.getItems();
        int index = items.indexOf(funny);
        if (index < 0) {
            return;
        }

        container.notifyItemChanged(index);

    }

    /**
     * 执行预加载，用预加载的方式获取数据
     */
    public void preloadRange(int range1, int range2) {
        // Both bounds are inclusive. For example, with 10 items, (2, 5) takes subList(2, 6), which
        // holds items 2 to 5, while (2, 10) returns early. Non-Funny entries are skipped, and only
        // joke ids are queued through JokeDataTask.addPendingIds.
        List<Object> actualVideoLists = container.getItems();
        if (range1 < 0 || range2 >= TLListUtils.size(actualVideoLists)) {
            return;
        }

        //subList(fromIndex, toIndex) 返回列表在左闭右开区间[fromIndex, toIndex)中的部分
        List<Object> rangeList = actualVideoLists.subList(range1, range2 + 1);
        if (TLListUtils.isEmpty(rangeList)) {
            return;
        }

        //只取段子条目的 id
        ArrayList<Integer> funnyIds = new ArrayList<>(rangeList.size());
        for (Object single : rangeList) {
            if (single instanceof Funny) {
                funnyIds.add(((Funny) single).getFunnyId());
            }
        }
        JokeDataTask.addPendingIds(funnyIds);
    }


    @Override
    public void onJumpToDetail(int position, FunnyDetailPageBean bean, boolean isShow) {
        List<Funny> docs = new ArrayList<>();
        for (Object o : container.getItems()) {
            if (!(o instanceof Funny)) {
                continue;
            }

            Funny funny = (Funny) o;
            if (funny.getType() == 4 || funny.getType() == 5) {
                continue;
            }
            docs.add(funny);
        }

        int newPosition = docs.indexOf(container.getItems().get(position));
        JokeDetailActivity.startWithColumn(activity, newPosition, docs, isShow, bean);
    }

    /**
     * Passing null makes onComment open the single-joke screen again.
     */
    public void setDetailBean(FunnyDetailPageBean detailBean) {
        this.detailBean = detailBean;
    }

    /**
     * getItems must return the live list, because this helper removes and replaces entries in it
     * and then notifies by index. The hideLoading and setLoadingVisible calls used while sharing
     * and forwarding come from IView.
     */
    public interface JokeItemViewContainer<E> extends IView {
        @NonNull
        ArrayList<E> getItems();

        void notifyItemChanged(int position);

        void notifyItemRemoved(int position);
    }
}
