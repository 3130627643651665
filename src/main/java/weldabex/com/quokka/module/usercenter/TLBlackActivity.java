/*
 * A host screen for TLBlackFragment. On API 19 and 20 it tints the status bar black, puts the
 * fragment into the empty layout's container, and sends the back key to the fragment instead of
 * finishing directly.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLBlackActivity extends TLParentActivity {

    private TLBlackFragment fragment;

    public static void start(Context context){
        Intent intent=new Intent(context,TLBlackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only API levels 19 and 20 make the bars translucent and draw a black status bar with
        // SystemBarTintManager; other versions keep the default window.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 创建状态栏的管理实例
            SystemBarTintManager  tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色资源
            tintManager.setStatusBarTintResource(R.color.black);
        }
        fragment=new TLBlackFragment();
        // The content view must be set before the transaction runs so that R.id.rl_content exists
        // to hold the fragment.
        setContentView(R.layout.empty_layout);
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.replace(R.id.rl_content,fragment).commit();
    }

    /**
     * super is not called, so the fragment's goBack decides what back does; if the fragment is not
     * yet added, a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if(fragment!=null&&fragment.isAdded()){
            fragment.goBack();
        }
    }

}
