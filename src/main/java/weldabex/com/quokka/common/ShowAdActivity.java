package weldabex.com.quokka.common;

import android.content.Context;
import android.content.Intent;

import com.weldabex.web.TLWebViewActivity;

/**
 * Shows a pop-up ad page: the web screen, opened on the ad's url.
 */
public class ShowAdActivity extends TLWebViewActivity {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ShowAdActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }
}
