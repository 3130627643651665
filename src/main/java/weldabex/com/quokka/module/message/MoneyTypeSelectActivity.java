/*
 * Shows a list of money types passed in by the caller and returns the one the user picks. The
 * caller launches it through start with a serializable list; onCreate copies that list into
 * moneyTypes before the title bar and RecyclerView are built, so the adapter sees the data at
 * creation. The adapter reports each selection through a callback that recolours the confirm text
 * and records the index and name. Tapping confirm returns them as a RESULT_OK intent, but only
 * once an index has been recorded.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.message.bean.MoneyType;

public class MoneyTypeSelectActivity extends TLParentActivity {

	public static final String EXTRA_MONEY_TYPE = "MONEY_TYPE";
	public static final String EXTRA_MONEY_NAME = "MONEY_NAME";
	public static final String EXTRA_MONEY_LIST = "MONEY_LIST";

	private RecyclerView recyclerView;
	private TLMoneyTypeAdapter adapter;

	private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

	TextView rightTextView;
	String selectedName;
	/**
	 * -1 means no selection has been reported yet; onRightClick uses it to ignore confirm taps.
	 */
	int selectedIndex = -1;


	private List<MoneyType>moneyTypes = new ArrayList<>();


	/**
	 * The list travels as a serializable extra, so the caller reads the choice back in
	 * onActivityResult under the same requestCode.
	 */
	public static void start(Activity activity, ArrayList<MoneyType>data, int requestCode) {
		Intent i = new Intent(activity, MoneyTypeSelectActivity.class);
		i.putExtra(EXTRA_MONEY_LIST, data);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_type_select);

		// The unchecked cast relies on start having put an ArrayList<MoneyType> under
		// EXTRA_MONEY_LIST.
		ArrayList<MoneyType>types = (ArrayList<MoneyType>)getIntent().getSerializableExtra(EXTRA_MONEY_LIST);
		// Copying into the field keeps moneyTypes non-null even when the extra is missing or
		// empty, which gives the adapter an empty list.
		TLListUtils.addAllIfNotEmpty(moneyTypes, types);
		initTitleBar();
		initRecyclerView();
	}

	private void initTitleBar() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.choose_money_type);
		ImageView iv_left = findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		findViewById(R.id.v_top_line).setVisibility(View.GONE);
		rightTextView = findViewById(R.id.tv_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(getString(R.string.sure));
		// The confirm text starts in the unselected colour until the adapter reports a selection.
		rightTextView.setTextColor(getResources().getColor(R.color.un_selected));

		iv_left.setOnClickListener(this::onBackClick);

		TLAppTopBar at_topbar = findViewById(R.id.tl_app_top_bar);
		at_topbar.setRightClickListener(this::onRightClick);
	}

	private void onBackClick(View view)
	{
		onBackPressed();
	}

	private void onRightClick(View view) {

		// Without a reported index there is nothing to return, so the screen stays open.
		if (selectedIndex == -1) {
			return;
		}

		Intent it = new Intent();
		it.putExtra(EXTRA_MONEY_NAME, selectedName);
		// The value sent as the type is the position reported by the adapter, not a field of
		// MoneyType.
		it.putExtra(EXTRA_MONEY_TYPE, selectedIndex);
		setResult(RESULT_OK, it);
		finish();
	}

	private void initRecyclerView() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_money_type);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new TLMoneyTypeAdapter(this, moneyTypes);
		recyclerView.setAdapter(adapter);

		// Index and name are stored whether isSelected is true or false. Only the colour depends
		// on the flag, and confirm checks nothing but the index against -1.
		adapter.setSelectedCallback(new TLMoneyTypeAdapter.SelectedCallback() {
			@Override
			public void onSelected(boolean isSelected, int index, String name) {
				if (isSelected) {
					int colour = ContextCompat.getColor(MoneyTypeSelectActivity.this, R.color.money_type_sure_color);
					rightTextView.setTextColor(colour);
				} else {
					int colour = ContextCompat.getColor(MoneyTypeSelectActivity.this, R.color.un_selected);
					rightTextView.setTextColor(colour);
				}

				selectedName = name;
				selectedIndex = index;
			}
		});
	}
}
