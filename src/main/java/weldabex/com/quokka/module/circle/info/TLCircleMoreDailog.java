/*
 * Shows a bottom-anchored action sheet with send, save, cancel and delete rows. The constructor
 * inflates the layout and styles the window, and each tap is forwarded to a caller-set
 * ICircleMoreCallback before the dialog dismisses. The delete row becomes visible only through
 * setUserId, when the given id belongs to the current user, so setUserId has to run after
 * construction and before showing for that row to appear.
 */
package weldabex.com.quokka.module.circle.info;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 *
 *	发送 保存 取消 删除
 */
public class TLCircleMoreDailog extends TLBaseDialog implements View.OnClickListener{

    private View rootView;

    private ICircleMoreCallback callback;

    private FrameLayout deleteLayout;

    private int userId; //进入详情页面的人的id.

    /**
     * This only ever turns the delete row on; an id that is not the current user leaves its
     * visibility as it was.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        if(TLUserManager.isCurrentUin(userId)){
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private Context context;

    public TLCircleMoreDailog(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_circle_more, null);
        // Looks up the platform title divider by resource name; when no such view is found the
        // result is null and nothing is changed.
        View view = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(rootView);
        deleteLayout = (FrameLayout) rootView.findViewById(R.id.circle_more_delete_lay);
        deleteLayout.setOnClickListener(this);
        // A transparent background, full width, content height and bottom gravity give the sheet
        // its look; the animation style sets how it enters and leaves.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        findViewById(R.id.circle_more_send_lay).setOnClickListener(this);
        findViewById(R.id.circle_more_save_lay).setOnClickListener(this);
        findViewById(R.id.circle_more_cancel_lay).setOnClickListener(this);
    }

    public void setCallback(ICircleMoreCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Cancel only dismisses. Every other row calls the callback when one is set and dismisses
        // either way, so a dialog with no callback still closes.
        switch (view.getId()){
            case R.id.circle_more_cancel_lay:
                dismiss();
                break;
            case R.id.circle_more_delete_lay:
                if (callback != null) callback.onDeleteClick();
                dismiss();
                break;
            case R.id.circle_more_save_lay:
                if (callback != null) callback.onSaveClick();
                dismiss();
                break;
            case R.id.circle_more_send_lay:
                if (callback != null) callback.onSendClick();
                dismiss();
                break;
        }
    }

    public interface ICircleMoreCallback{

        void onSendClick();

        void onSaveClick();

        void onDeleteClick();
    }
}
