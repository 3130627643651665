/*
 * Shows app-styled toasts from static helpers that share one Toast and its inflated view. Each
 * call cancels the previous toast, inflates toast_layout afresh with the application context,
 * fills the message TextView and shows it. showMessage gives a long text toast near the bottom,
 * showIconToast a short centred one with an icon above the text, and showSilently does nothing.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;

public class T {

    /**
     * Holds the last toast created so the next call can cancel it, which leaves at most one of
     * these toasts on screen.
     */
    private static Toast toast;
    private static TextView toastText;
    private static View toastView;


    public static void showToast(Context context, @StringRes int id){
        String message = context.getString(id);
        showMessage(context, message);
    }

    /*
    自定义toast
     */
    public static void showMessage(Context context, String message){
        // Cancelling first keeps rapid calls from queuing up and replaces the visible toast at
        // once.
        if(toast != null){
            toast.cancel();
        }
        //获得LayoutInflater 的实例
        LayoutInflater inflater = (LayoutInflater) QuokkaApp.initOnMainProcess().getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取自定义布局
        toastView = inflater.inflate(R.layout.toast_layout,null);
        toastText = (TextView) toastView.findViewById(R.id.message);

        //弹出Toast信息
        toast = new Toast(QuokkaApp.initOnMainProcess().getApplicationContext());
        // The offset is 48 dp above the bottom edge, converted to pixels for the screen density.
        toast.setGravity(Gravity.BOTTOM,0, PixelsUtils.dipToPx(QuokkaApp.initOnMainProcess().getApplicationContext(),48));
        toast.setDuration(Toast.LENGTH_LONG);
        toastText.setText(message);
        toast.setView(toastView);
        if(toast.getView().getParent() != null){
            return;
        }

        // Exceptions from show are printed and swallowed, so a failed toast never reaches the
        // caller.
        try {
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public static void showIconToast(Context context,String message,int icon,int width,int height){
        if(toast != null){
            toast.cancel();
        }
        //获得LayoutInflater 的实例
        LayoutInflater inflater = (LayoutInflater) QuokkaApp.initOnMainProcess().getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取自定义布局
        toastView = inflater.inflate(R.layout.toast_layout,null);
        toastText = (TextView) toastView.findViewById(R.id.message);


        Drawable topDrawable = QuokkaApp.initOnMainProcess().getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is given its
        // minimum size here.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
                topDrawable.getMinimumHeight());
        toastText.setCompoundDrawablePadding(PixelsUtils.dipToPx(QuokkaApp.initOnMainProcess(), 20));
        toastText.setCompoundDrawables(null, topDrawable, null, null);
        // width and height are raw pixel values applied to the text view, not dp.
        ViewGroup.LayoutParams params = toastText.getLayoutParams();
        params.height = height;
        params.width = width;
        toastText.setLayoutParams(params);
        toastText.setGravity(Gravity.CENTER);
        // setTextSize with a float is in sp, so this is 12 sp.
        toastText.setTextSize(12);
        toastText.setPadding(0, PixelsUtils.dipToPx(QuokkaApp.initOnMainProcess(),24.5f),0,0);
        //弹出Toast信息
        toast = new Toast(QuokkaApp.initOnMainProcess().getApplicationContext());
        toast.setGravity(Gravity.CENTER,0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toastText.setText(message);
        toast.setView(toastView);
        if(toast.getView().getParent() != null){
            return;
        }

        try {
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //空实现
    public static void showSilently(Context context, String content){
        return;
    }
}
