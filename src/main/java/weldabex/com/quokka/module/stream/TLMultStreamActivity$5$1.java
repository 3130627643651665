/*
 * Handles a cancelled share on the UI thread. It records the cancellation with the share statistic
 * util and shows a cancel toast, with a separate message for QQ.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;

class TLMultStreamActivity$5$1 implements Runnable
{
    final TLMultStreamActivity$5 listener;
    final Platform platform;

    TLMultStreamActivity$5$1( TLMultStreamActivity$5 shareListener, Platform platform )
    {
        super();
        this.listener = shareListener;
        this.platform = platform;
    }

    @Override
    public void run()
    {
        // The first two arguments here are 2 and 1, with error code 0 and an empty message. The
        // success path uses 0 and 8, and the error path uses 1 and 1.
        TLShareStatisticUtil.shareResult( 2, 1, ShareUtils.getPlatformCode( this.platform ), 0, "" );
        // Platforms are matched by name, so every platform other than QQ, including QZone, gets
        // the generic cancel text.
        if ( TextUtils.equals( this.platform.getName(), QQ.NAME ) )
        {
            T.showToast( this.listener.outer.context, R.string.share_cancel_qq );
        }
        else
        {
            T.showToast( this.listener.outer.context, R.string.share_cancel );
        }
    }
}
