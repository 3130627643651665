/*
 * Shows the outcome of a QR code scan in one content container. Callers launch it through start
 * with a type and the scanned text, and onCreate reads both extras back. It then places either an
 * invalid-code fragment or a text-result fragment. Each fragment is added under a fixed tag, so if
 * the fragment manager already holds it after recreation, the existing one is kept instead of
 * being added again.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

/**
 * 扫描结果
 */

public class TLScanResultActivity extends TLParentActivity {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_INVALID = 1;

    /**
     * These keys must match the ones onCreate reads back.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESULT = "result";

    public static void start(Context context, @Type int type, String resultStr) {
        Intent intent = new Intent(context, TLScanResultActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_RESULT, resultStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        // A missing type extra defaults to TYPE_TEXT, so the text result is shown.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_TEXT);
        String resultStr = getIntent().getStringExtra(EXTRA_RESULT);
        // Any type other than TYPE_INVALID, including unknown values, goes to the text result.
        if (type == TYPE_INVALID) {
            showInvalidFragment();
        } else {
            showTextResult(type, resultStr);
        }
    }

    private void showInvalidFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("QrCodeInvalidFragment");
        // The tag lookup finds a fragment restored after recreation, and a new one is committed
        // only when none exists, so restored state is not replaced.
        if (fragment == null) {
            fragment = new QrCodeInvalidFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_content, fragment, "QrCodeInvalidFragment").commit();
        }
    }

    private void showTextResult(@Type int type, String resultStr) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ScanTextResultFragment");
        if (fragment == null) {
            // The type and text reach the fragment through newInstance, so the fragment reads them
            // from its own arguments.
            fragment = ScanTextResultFragment.newInstance(type, resultStr);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_content, fragment, "ScanTextResultFragment").commit();
        }
    }
}
