/*
 * Shared base for the search fragments. It inflates one layout that holds a content area, an
 * empty-result area and a vertical RecyclerView. Once the host activity exists, it wires those
 * views and then calls the subclass's initData. Subclasses implement initData and search, and
 * switch between the two areas with showContent and showEmpty.
 */
package weldabex.com.quokka.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;

public abstract class SearchBaseFragment extends TLParentFragment {

    private View rootView;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before initData, because subclasses set their adapter on
        // recyclerView, which is only assigned inside initViews.
        activity = getActivity();
        initViews();
        initData();
    }

    private void initViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.search_content_lay);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.search_content_empty_lay);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_content_rv);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(activity);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
    }

    abstract void initData();

    abstract void search(String keyword);

    /**
     * Hidden areas use GONE rather than INVISIBLE, so subclasses always pair this call with
     * showEmpty to keep exactly one area on screen.
     */
    protected void showContent(boolean visible) {
        contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showEmpty(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
