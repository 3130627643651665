/*
 * Hosts the friends list and its letter index bar, both filled by TLMyFriendPresenter through the
 * IView callbacks. The presenter is created and started in onActivityCreated, once the list and
 * the bar are found. It is asked to refresh on every resume and on dynamic-tip requests, and it is
 * destroyed with the view. Touching a letter shows its tip and scrolls the list to that letter's
 * first row.
 */
package weldabex.com.quokka.module.friend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;

/**
 * Friends tab: the list built by TLMyFriendPresenter with a letter bar on the right.
 */
public class TLMyFriendFragment extends TLParentFragment implements TLMyFriendPresenter.IView, OnQuickSideBarTouchListener {

    private View rootView;
    private RecyclerView recyclerView;
    private QuickSideBarView sideBarView;
    private QuickSideBarTipsView sideBarTipsView;
    private TLMyFriendPresenter presenter;
    /**
     * Maps each letter to a position counted from the first friend row. It stays empty until
     * showIndex, so letter touches before then only show the tip.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_friend, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TLAppTopBar topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.tab_friend);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friend);
        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(activity));
        sideBarView = (QuickSideBarView) rootView.findViewById(R.id.quickSideBarView);
        sideBarTipsView = (QuickSideBarTipsView) rootView.findViewById(R.id.quickSideBarTipsView);
        sideBarView.setOnQuickSideBarTouchListener(this);
        // The presenter is handed this view, and its callbacks use recyclerView and sideBarView,
        // so both are found before it starts.
        presenter = new TLMyFriendPresenter(this);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before onActivityCreated has created the presenter.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Released with the view, while the views are still in place; a new view gets a new
            // presenter in onActivityCreated.
            presenter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void setAdapter(MultiTypeAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showIndex(@NonNull HashMap<String, Integer> indexMap, @NonNull ArrayList<String> indexList) {
        // Keeps the presenter's map itself rather than a copy.
        letterPositions = indexMap;
        sideBarView.setLetters(indexList);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // For example, a letter mapped to 7 scrolls the list to row 11; a letter missing from the
        // map only shows its tip.
        sideBarTipsView.setText(letter, position, y);
        Integer index = letterPositions.get(letter);
        if (index != null) {
            // Letter positions count from the first friend row, after the fixed header rows.
            recyclerView.scrollToPosition(index + 4);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // INVISIBLE rather than GONE keeps the tip view's space in the layout.
        sideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void onTabDoubleClick() {
        scrollToTop();
    }

    /**
     * refreshDynamicTip and updateDynamicCount both just rerun the presenter's resume refresh, and
     * do nothing before the presenter exists.
     */
    public void refreshDynamicTip() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    public void updateDynamicCount() {
        refreshDynamicTip();
    }
}
