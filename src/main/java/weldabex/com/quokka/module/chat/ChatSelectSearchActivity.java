/*
 * Hosts the chat search screen: it reads the select type and the already-selected items from its
 * intent and shows them in a ChatSelectSearchFragment. Callers start it for a result from an
 * activity or from a fragment, and the answer returns to whichever one started it.
 */
package weldabex.com.quokka.module.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import me.drakeet.multitype.Items;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class ChatSelectSearchActivity extends TLParentActivity {

    public static final String EXTRA_SELECT_TYPE = "select_type";
    public static final String EXTRA_SELECTED_LIST = "selected_list";


    public static void startForResult(Activity activity, int selectType, Items selectedItems, int requestCode) {
        Intent intent = buildIntent(activity, selectType, selectedItems);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromFragment(Context context, Fragment fragment, int selectType, Items selectedItems, int requestCode) {
        Intent intent = buildIntent(context, selectType, selectedItems);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * The selection travels as a Serializable extra, since Items is an ArrayList; each element has
     * to be serializable for the intent to be delivered.
     */
    private static Intent buildIntent(Context context, int selectType, Items selectedItems) {
        Intent intent = new Intent(context, ChatSelectSearchActivity.class);
        intent.putExtra(EXTRA_SELECT_TYPE, selectType);
        intent.putExtra(EXTRA_SELECTED_LIST, selectedItems);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        // A missing select type reads as 0; the list is cast back to ArrayList<Object>, and the
        // fragment replaces whatever rl_content holds.
        ChatSelectSearchFragment fragment = ChatSelectSearchFragment.createFragment(getIntent().getIntExtra(EXTRA_SELECT_TYPE, 0)
                , (ArrayList<Object>)getIntent().getSerializableExtra(EXTRA_SELECTED_LIST));
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }
}
