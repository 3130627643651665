/*
 * Hosts a search screen. The static start helpers put a type code, and optionally a string, into
 * the launching Intent. onCreate picks the SearchBaseFragment subclass for that code and adds it
 * into the search content container. Keywords reported by MsgSearchView are then forwarded to that
 * fragment's search method. Only the contact search receives the extra string, which becomes its
 * keyword before the fragment is added.
 */
package weldabex.com.quokka.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

/**
 * 搜索界面。
 */
public class SearchActivity extends TLParentActivity implements View.OnClickListener, MsgSearchView.OnSearchCallback {

    /**
     * Intent extra keys read back in onCreate; a missing type extra is read as 0, which matches
     * none of the TYPE_ codes below.
     */
    public static final String EXTRA_SEARCH_TYPE = "search_type";
    public static final String EXTRA_SEARCH_DATA = "search_data";

    /**
     * Type codes compared in onCreate: 1 selects SearchFriendFragment, 2 SearchContractFragment
     * and 3 SearchFriendNetFragment.
     */
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_CONTRACT = 2;
    public static final int TYPE_FRIEND_NET = 3;

    private MsgSearchView searchView;
    private SearchBaseFragment fragment;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Same as start but also passes data; only the TYPE_CONTRACT branch reads it, as the contact
     * fragment's keyword.
     */
    public static void startWithData(Context context, int type, String data) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, type);
        intent.putExtra(EXTRA_SEARCH_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchView = (MsgSearchView) findViewById(R.id.search_view);
        searchView.setSearchCallback(this);
        findViewById(R.id.search_back_iv).setOnClickListener(this);

        // Each branch rereads the type extra. The contact branch hands over the data extra before
        // the fragment is committed, because that fragment's invite later sends this keyword.
        if (getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0) == TYPE_FRIEND) {
            fragment = new SearchFriendFragment();
        } else if (getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0) == TYPE_CONTRACT) {
            fragment = new SearchContractFragment();
            ((SearchContractFragment) fragment).setKeyword(getIntent().getStringExtra(EXTRA_SEARCH_DATA));
        } else if (getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0) == TYPE_FRIEND_NET) {
            fragment = new SearchFriendNetFragment();
        }

        //Instantiate the fragment, and add it to view.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.search_content_lay, fragment)
                .commit();

        //Show the keyboard.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchView, 2);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onSearch(String keyword) {
        // Empty keywords are dropped here, so the fragments only receive non-empty input from this
        // path.
        if (TextUtil.isEmpty((CharSequence) keyword)) {
            return;
        }
        if (fragment != null) {
            fragment.search(keyword);
        }
    }
}
