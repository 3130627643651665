package weldabex.com.quokka.module.usercenter.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLListMessageActivity extends TLParentActivity {

    public static final String KEY_ON_ROOM = "key_on_room";

    private TLListMessageFragment fragment;

    public static void start(Context context){
        Intent intent = new Intent(context,TLListMessageActivity.class);
        context.startActivity(intent);
    }

    public static void startOnRoom(Context context){
        Intent intent = new Intent(context,TLListMessageActivity.class);
        intent.putExtra(KEY_ON_ROOM,1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        fragment = new TLListMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ON_ROOM, getIntent().getIntExtra(KEY_ON_ROOM, 0));
        fragment.setArguments(bundle);
        setContentView(R.layout.empty_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,fragment).commit();
    }
}
