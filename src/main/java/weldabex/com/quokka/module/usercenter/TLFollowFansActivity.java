/*
 * Hosts either the follow list or the fans list of the user passed in the intent, and chooses the
 * list and its title from the "type" extra. On Android 4.4 (KitKat) only, it makes the system bars
 * translucent and tints the status bar black. The list fragment is added to the content container
 * only when that container is still empty. The back arrow closes the activity.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

/**
 * 关注列表和粉丝列表
 */
public class TLFollowFansActivity extends TLParentActivity implements View.OnClickListener{

    public static final int TYPE_FOLLOW = 1;    // 跳转类型：关注
    public static final int TYPE_FANS = 2;      // 跳转类型：粉丝

    public static final int MODE_FOLLOW = 1;
    public static final int MODE_FANS = 2;

    public static final int MODE_NONE = 0;

    public static final int STATE_ONE= 1;
    public static final int STATE_TWO = 1;
    public static final int STATE_THREE = 2;

    public static final int PAGE_SIZE = 15;

    private static final String TAG = "TLFollowFansActivity";

    private TLUserInfo userInfo; // 用户信息


    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;
        // Applies only from KitKat up to, but not including, Lollipop.
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP
                && sdkInt >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        setContentView(R.layout.follow_fans_layout);

        tvTitle = findViewById(R.id.tv_title);

        Intent in = getIntent();
        Bundle bundle = in.getExtras();

        // getInt returns 0 when "type" is missing, and createFragment2 then shows no list.
        int type = bundle.getInt("type");
        userInfo = (TLUserInfo)bundle.getSerializable("user");


        if(userInfo != null){
            // Receives the result of TLUserInfo.create, not the deserialized object itself.
            createFragment2(TLUserInfo.create(userInfo),type);
        }

        findViewById(R.id.iv_left).setOnClickListener(this);


    }
    private void createFragment2(TLUserInfo userInfo, int type) {
        if(userInfo == null){
            TLLogger.log(TAG,"createFragment(). userInfo is null.", Log.ERROR);
            return;
        }
        // 根据type判断要显示的界面
        // 1 是关注列表，2 是粉丝列表，tvTitle 显示对应的标题
        if(type == TYPE_FOLLOW){
            tvTitle.setText(getString(R.string.follow));
            // 创建关注的Fragment
            FollowFragment followFragment = FollowFragment.newInstance(userInfo);
            // After recreation the fragment manager has already restored the earlier fragment, so
            // this check keeps a second list from being stacked on top.
            if(getSupportFragmentManager().findFragmentById(R.id.rl_content) == null){
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.rl_content,followFragment).commit();
            }
        }
        // 如果是粉丝列表
        else if(type == TYPE_FANS){
            tvTitle.setText(getString(R.string.fans));
            // The second argument, true, is passed to FansFragment as given.
            FansFragment fansFragment = FansFragment.newInstance(userInfo,true);

            if(getSupportFragmentManager().findFragmentById(R.id.rl_content) == null){
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.rl_content,fansFragment).commit();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_left){
            finish();
        }
    }
}
