/*
 * Handles a failed share on the UI thread. It records the error code and message with the share
 * statistic util and shows a failure message with the code appended. For SinaWeibo with error code
 * 5032, it also shows an account-error toast.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;

class TLMultStreamActivity$5$3 implements Runnable
{
    final TLMultStreamActivity$5 listener;
    final Platform platform;
    final int errorCode;
    final String message;

    TLMultStreamActivity$5$3( TLMultStreamActivity$5 shareListener, Platform platform, int i, String s )
    {
        super();
        this.listener = shareListener;
        this.platform = platform;
        this.errorCode = i;
        this.message = s;
    }

    @Override
    public void run()
    {
        TLShareStatisticUtil.shareResult( 1, 1, ShareUtils.getPlatformCode( this.platform ), this.errorCode,
                this.message );
        // The code follows a colon; for example, errorCode 5032 shows the share_fail text followed
        // by :5032.
        T.showMessage( this.listener.outer.context, this.listener.outer.getString( R.string.share_fail ) + ":" + this.errorCode );

        // When this condition holds, the user sees both the failure message above and the extra
        // Weibo toast.
        if ( this.platform != null
                && TextUtils.equals( this.platform.getName(), SinaWeibo.NAME )
                && this.errorCode == 5032 )
        {
            T.showToast( this.listener.outer.context, R.string.third_weibo_account_error );
        }
    }
}
