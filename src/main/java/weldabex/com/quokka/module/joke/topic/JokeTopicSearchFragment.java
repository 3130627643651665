/*
 * Search screen for choosing a joke topic. It has an input box whose trimmed text goes to the
 * presenter, a result list, and a row offering to create a topic with the typed name. The fragment
 * owns the topics list the adapter shows but hands it to the presenter, which refills it and calls
 * showTopics. A picked or created topic is posted as a JokeTopicEvent on the default EventBus with
 * the presenter's request code, and then the activity finishes. bindData must run before
 * onActivityCreated, because setupData already uses the presenter.
 */
package weldabex.com.quokka.module.joke.topic;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLStringUtils;

public class JokeTopicSearchFragment extends TLParentFragment implements View.OnClickListener, JokeTopicContract.View {

    /**
     * Source values put into JokeTopicEvent: a pick from the result list versus a topic created
     * from the typed name.
     */
    public static final int SOURCE_SEARCH_RESULT = 1;
    public static final int SOURCE_NEW_TOPIC = 2;

    EditText searchInput;
    JokeTopicContract.Presenter presenter;
    private View rootView;
    private MultiTypeAdapter adapter;
    private List<HotTopicBean> topics;
    private RecyclerView topicList;
    private TextView cancelButton;
    private LinearLayout myTopicLayout;
    private TextView topicTitleView;
    private TextView topicContentView;
    private Handler handler;

    public static JokeTopicSearchFragment newInstance() {
        Bundle arguments = new Bundle();
        JokeTopicSearchFragment fragment = new JokeTopicSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.joke_topic_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters. setupData creates the list and shares it with the presenter. initViews
        // attaches the adapter. Only then does start() load the first results into that list.
        setupData();
        initViews();
        loadInitialTopics();
    }

    private void loadInitialTopics() {
        presenter.start();
    }

    @Override
    public void bindData(JokeTopicContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void setupData() {
        adapter = new MultiTypeAdapter();
        // A list that already holds topics is kept. Otherwise a new empty one is created, and that
        // same instance goes to both adapter and presenter.
        if (TLListUtils.isEmpty(topics)) {
            topics = new ArrayList<>();
        }
        adapter.setItems(topics);
        handler = new Handler();

        // The presenter writes results into this exact list, so the adapter needs only a refresh,
        // not a new list.
        presenter.setTopics(topics);
    }

    private void initViews() {

        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        searchInput = (EditText) rootView.findViewById(R.id.et_search);
        myTopicLayout = (LinearLayout) rootView.findViewById(R.id.my_topic);

        topicList = (RecyclerView) rootView.findViewById(R.id.rv_topic);
        topicContentView = (TextView) rootView.findViewById(R.id.topic_content);
        topicTitleView = (TextView) rootView.findViewById(R.id.topic_title);


        topicList.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        // Adds a 1dp light divider between rows, converted to pixels for the device's density.
        topicList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.cl_f2f2f2)
                .size(PixelsUtils.dpToPx(activity, 1.0f))
                .build());
        topicList.setAdapter(adapter);

        cancelButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, and trims it, so input of
                // only spaces counts as empty.
                String text = searchInput.getText().toString();
                text = text.trim();
                // Empty input hides the new-topic row and sends no search, so the previous results
                // stay listed.
                if (TextUtil.isEmpty(text)) {
                    setNewTopicVisible(false);
                    return;
                }
                // The presenter delays this by 500 ms and drops earlier pending searches, so fast
                // typing yields one request.
                presenter.onSearchTextChanged(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Picking a listed topic posts it with SOURCE_SEARCH_RESULT and closes the screen.
        adapter.register(HotTopicBean.class, new HotTopicViewBinder() {
            @Override
            public void onTopicClicked(HotTopicBean event) {
                EventBus.getDefault()
                        .post(new JokeTopicEvent(presenter.getRequestCode(), event, SOURCE_SEARCH_RESULT));
                activity.finish();
            }
        });

        myTopicLayout.setOnClickListener(this::onNewTopicClicked);
    }

    private void onNewTopicClicked(android.view.View view) {
        // Sends the field text as typed. The presenter looks the name up and, if a topic comes
        // back, calls onTopicSelected.
        presenter.createTopic(searchInput.getText().toString());
    }

    @Override
    public void onClick(android.view.View view) {
        // Only the cancel button is routed here. It closes the screen without posting any event.
        switch (view.getId()) {
            case R.id.tv_cancel:
                getActivity().finish();
                break;

        }
    }

    @Override
    public void showTopics() {
        // Redraws the whole list, because the presenter replaces its contents in one go.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setNewTopicVisible(boolean visible) {
        // A request to show is ignored when the trimmed input is blank, so the row keeps whatever
        // visibility it had.
        if (visible) {
            String name = searchInput.getText().toString().trim();
            if (TLStringUtils.isNullOrEmpty(name)) {
                return;
            }
            myTopicLayout.setVisibility(android.view.View.VISIBLE);

            // The row title is the trimmed input, e.g. typing " cats " shows "cats".
            topicTitleView.setText(name);
            topicContentView.setText(R.string.joke_topic_new);
        } else {
            myTopicLayout.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onTopicSelected(HotTopicBean topic) {
        // Reached after createTopic succeeds, so the event is tagged SOURCE_NEW_TOPIC.
        EventBus.getDefault().post(new JokeTopicEvent(
                presenter.getRequestCode(),
                topic,
                SOURCE_NEW_TOPIC));
        activity.finish();
    }
}
