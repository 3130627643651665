package weldabex.com.quokka;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 用来接收微博的回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
