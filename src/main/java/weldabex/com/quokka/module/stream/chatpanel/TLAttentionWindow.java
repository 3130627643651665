/*
 * A bottom popup that shows a user's avatar, display name and level next to an attention button.
 * init inflates the layout and configures the popup once, setUser fills in a user, and show
 * anchors the popup to the bottom of the activity's decor view. The close button always dismisses.
 * The attention button calls the stored AttenCallback and then dismisses, but only when a callback
 * has been set.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

public class TLAttentionWindow extends PopupWindow {

    private Activity activity;
    private CircleImageView avatarView;
    private TextView attenView;
    private TextView nameView;
    private TLUserLevelView levelView;
    public interface AttenCallback{

        void onAttention();
    }
    AttenCallback callback;

    public TLAttentionWindow(Activity context) {
        this.activity = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.chat_atten_window,null,false);
        avatarView = (CircleImageView)contentView.findViewById(R.id.iv_head);
        attenView = (TextView) contentView.findViewById(R.id.tv_atten);
        nameView = (TextView) contentView.findViewById(R.id.tv_user_name);
        levelView = (TLUserLevelView) contentView.findViewById(R.id.tl_user_level);
        ImageView closeView= (ImageView) contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        attenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap does nothing, and the window stays open.
                if(callback!=null){
                    callback.onAttention();
                    dismiss();
                }
            }
        });
        setContentView(contentView);
        setAnimationStyle(R.style.AnimBottom);
        // Focusable lets the popup take key input, including the back key, while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An empty bitmap drawable gives the popup a non-null background, which goes along with
        // setOutsideTouchable so touches outside can dismiss it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * user must be non-null; its avatar URL, display name and level are read directly.
     */
    public void setUser(TLUserBase user){
        TLImageShowUtil.loadImageCached(user.getAvatarUrl(),avatarView);
        nameView.setText(user.toDisplayName());
        levelView.setUserLevel(user.level);
    }
    public void show(){
        // With the decor view as parent and offsets 0, 0, the popup sits on the bottom edge of the
        // activity's window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from showing, such as a window token that is no longer valid, is caught
        // and printed. The popup then simply does not appear, and show never throws.
        try {
            super.showAtLocation(parent, gravity, x, y);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCallback(AttenCallback callback) {
        this.callback = callback;
    }
}
