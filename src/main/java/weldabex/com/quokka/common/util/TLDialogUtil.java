/*
 * Builds and shows an AlertDialog with up to two buttons that report clicks through a
 * DialogCallBack. Both showDialog overloads lead into showDialogWithNeutral with an empty second
 * label, so they show only the confirm button; the shorter one also passes true for the cancelable
 * flag. Each button click calls its callback method and then dismisses the dialog.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 如果只展示一个按钮，请使用showDialog(context,title,msg,  btn_string, callback)
 * 这里的callback会对应回调， 点击对应的按钮回调回应的接口
 *
 * 如果想展示两个按钮，请使用showDialogWithNeutral 第一个按钮对应callback的onConfirm，第二个按钮对应callback的onCancel
 */
public class TLDialogUtil {

    /**
     * Receives button clicks; onCancel runs only for the second button, not when the dialog is
     * closed another way, since no cancel listener is set.
     */
    public interface DialogCallBack{
        void onConfirm(); // 点击确定按钮 则掉这个接口 否则不调用
        void onCancel();
    }

    /**
     * Volatile so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile TLDialogUtil instance ;

    private TLDialogUtil(){}

    public static TLDialogUtil getInstance(){
        if(instance==null){
            synchronized (TLDialogUtil.class){
                if(instance==null){
                    instance = new TLDialogUtil();
                }
            }

        }
        return instance;
    }

    public void showDialog(Context ctx, String title, String msg, String conBtn, DialogCallBack callback){
        showDialog(ctx, title, msg, conBtn, true, callback);
    }
    public void showDialog(Context ctx, String title, String msg, String conBtn, boolean canceledOnTouchOutside, DialogCallBack callback){
        showDialogWithNeutral(ctx, title, msg, conBtn, "", canceledOnTouchOutside, callback);
    }

    public void showDialogWithNeutral(Context ctx, String title, String msg,
                                      String conBtn, String cancelBtn, boolean canceledOnTouchOutside, final DialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setCancelable(canceledOnTouchOutside)
                .setMessage(title)
                .setTitle(msg);

        // An empty or null label skips that button. A null callback is allowed, and the click then
        // only dismisses the dialog.
        if(!TextUtils.isEmpty(conBtn)){
            builder.setPositiveButton(conBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callBack!=null) callBack.onConfirm();
                    dialog.dismiss();
                }
            });
        }
        if(!TextUtils.isEmpty(cancelBtn)){
            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callBack!=null) callBack.onCancel();
                    dialog.dismiss();
                }
            });
        }




        // The context must be able to host a window, such as an Activity, for show to succeed.
        AlertDialog dialog =  builder.create();
        dialog.show();
    }
}
