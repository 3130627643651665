/*
 * Entry activity of the hometown picker; it hosts TLCountryFragment.
 */
package weldabex.com.quokka.module.usercenter.choosecity.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;

/**
 * 功能:  国家
 */

public class TLCountryActivity extends TLParentActivity
{
	public static void start(Context context)
	{
		Intent intent = new Intent(context, TLCountryActivity.class);
		// Started without a result, so the caller learns nothing through onActivityResult.
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);

		TLCountryFragment fragment = new TLCountryFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When a deeper level returns RESULT_CODE after a confirmed save, this passes the same
		// code up and finishes, so the picker closes back to whatever started it.
		if (resultCode == TLHometownFragment.RESULT_CODE)
		{
			setResult(TLHometownFragment.RESULT_CODE);
			this.finish();
		}
	}
}
