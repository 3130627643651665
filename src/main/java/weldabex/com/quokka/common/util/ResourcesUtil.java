/*
 * Static helpers that read strings, colors, drawables and pixel dimensions from app resources,
 * plus a typed findViewById wrapper. Each resource reader uses the given context, or falls back to
 * the application context reached through QuokkaApp when the argument is null, despite the NonNull
 * annotation.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.view.View;

import weldabex.com.quokka.common.QuokkaApp;

public class ResourcesUtil {
	protected final static String tag="ResourcesUtil";

	public static String getString3(@NonNull Context context,int resId){
        // The fallback lets a null caller context still resolve the resource instead of failing
        // here; the same pattern repeats in each reader below.
        Context context0= context==null? QuokkaApp.initOnMainProcess().getApplicationContext(): context;
        return context0.getResources().getString(resId);
    }

	public static int getColor2(@NonNull Context context,int resId){
        Context context0= context==null? QuokkaApp.initOnMainProcess().getApplicationContext(): context;
        return context0.getResources().getColor(resId);
    }

	public static Drawable getDrawable2(@NonNull Context context,int resId){
        Context context0= context==null? QuokkaApp.initOnMainProcess().getApplicationContext(): context;
        return context0.getResources().getDrawable(resId);
    }


	public static int getDimensionPixelSize2(@NonNull Context context,@DimenRes int resId){
        Context context0= context==null? QuokkaApp.initOnMainProcess().getApplicationContext(): context;
        // Returns the dimension converted to whole pixels for the current screen density.
        return context0.getResources().getDimensionPixelSize(resId);
    }

	@SuppressWarnings("unchecked")
	public static <W extends View> W findView(View view, int rid){
		// The cast is unchecked, so a wrong target type fails with ClassCastException where the
		// caller assigns the result, not here; an id that is not found returns null.
		return (W)view.findViewById(rid);
	}
}
