/*
 * Resolves role nodes from comma-separated identifiers and turns role assets stored under
 * TLRoleConstant.rootPath into images and backgrounds for views. Each lookup splits its input on
 * commas and passes the tokens to one matcher on the TLRoleConstant singleton. The loaders then
 * append either the node's role value or a caller's relative path to rootPath to get a local file
 * path. When an asset cannot be decoded, the loaders post a TLRoleVersionEvent on the default
 * EventBus and leave the view unchanged, so a subscriber elsewhere can react to the missing file.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.common.util.NinePatchChunk;
import com.weldabex.common.util.TLLogger;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.model.TLRoleNode;
import weldabex.com.quokka.module.stream.event.TLRoleVersionEvent;

public class TLRoleUtil {

    static final String TAG = "TLRoleUtil";

    /**
     * Null input yields null. Otherwise "a,b" becomes the tokens [a, b], which go to
     * matchRoleType1, and that matcher's result, possibly null, is returned as is.
     */
    public static TLRoleNode findRole(String resId) {
        if (resId == null) {
            return null;
        }
        return TLRoleConstant.getInstance().matchRoleType1(resId.split(","));
    }

    /**
     * Splits the same way as findRole, but the tokens go to matchRoleType2, the matcher that
     * setRoleNinePatchBackground also uses.
     */
    public static TLRoleNode findRoleByName(String resId) {
        if (resId == null) {
            return null;
        }
        return TLRoleConstant.getInstance().matchRoleType2(resId.split(","));
    }

    /**
     * Passes the comma-split tokens to matchRoleType3; null input short-circuits to null.
     */
    public static TLRoleNode findRoleByType(String resId) {
        if (resId == null) {
            return null;
        }
        return TLRoleConstant.getInstance().matchRoleType3(resId.split(","));
    }

    /**
     * Passes the comma-split tokens to matchRoleType4; null input short-circuits to null.
     */
    public static TLRoleNode findRoleByLevel(String resId) {
        if (resId == null) {
            return null;
        }
        return TLRoleConstant.getInstance().matchRoleType4(resId.split(","));
    }

    /**
     * Passes the comma-split tokens to matchSpecialRole; null input short-circuits to null.
     */
    public static TLRoleNode findRoleByGroup(String resId) {

        if (resId == null) {
            return null;
        }
        return TLRoleConstant.getInstance().matchSpecialRole(resId.split(","));
    }

    public static void loadRoleImage(String roleName, ImageView imageView) {
        if (roleName == null) return;
        TLLogger.debug(TAG, "role:" + roleName);
        // Uses matchRoleType1, the same matcher as findRole, so a name that findRole cannot
        // resolve shows nothing here either.
        TLRoleNode node = TLRoleConstant.getInstance().matchRoleType1(roleName.split(","));
        StringBuilder builder = new StringBuilder(TLRoleConstant.rootPath);
        // When nothing matches, the ImageView keeps its current image and no event is posted,
        // unlike the file-decoding loaders below.
        if (null == node) {
            return;
        }
        String url = builder.append(node.getRoleValue()).toString();
        // The URI is rootPath followed directly by the role value, with no separator added.
        // Nothing is decoded here, so a missing file posts no TLRoleVersionEvent.
        imageView.setImageURI(Uri.parse(url));
    }

    public static void setRoleNinePatchBackground(Context context, String roleName, View view) {
        if (roleName == null) return;
        TLRoleNode node = TLRoleConstant.getInstance().matchRoleType2(roleName.split(","));
        StringBuilder builder = new StringBuilder(TLRoleConstant.rootPath);
        if (null == node) {
            return;
        }
        String url = builder.append(node.getRoleValue()).toString();
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        // decodeFile returns null for a missing or unreadable file. In that case the event lets
        // subscribers respond, and the view keeps its old background.
        if (bitmap == null) {
            EventBus.getDefault().post(new TLRoleVersionEvent());
            return;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // The context is needed only for resources and is checked after decoding, so a null
        // context still costs a decode but returns without posting an event.
        if (context == null) return;
        // getNinePatchChunk is null for a bitmap without nine-patch data, and isNinePatchChunk
        // rejects that. A plain image is therefore ignored instead of being set as the background.
        if (NinePatch.isNinePatchChunk(chunk)) {
            view.setBackground(
                    new NinePatchDrawable(context.getResources(), bitmap
                            , chunk, NinePatchChunk.parse(chunk).padding
                            , null));
        }
    }

    public static void setRoleDrawable(String path, View view) {
        String url = new StringBuilder(TLRoleConstant.rootPath).append(path).toString();
        // The path is appended to rootPath exactly as given. createFromPath returns null when the
        // file cannot be decoded.
        Drawable bitmap = Drawable.createFromPath(url);
        if (bitmap == null) {
            EventBus.getDefault().post(new TLRoleVersionEvent());
            return;
        }
        view.setBackground(bitmap);
    }

    public static void loadRoleBitmap(String path, ImageView view) {
        String url = new StringBuilder(TLRoleConstant.rootPath).append(path).toString();
        // The full-size bitmap is decoded on the calling thread; a failed decode posts the same
        // event as the other loaders.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap == null) {
            EventBus.getDefault().post(new TLRoleVersionEvent());
            return;
        }
        view.setImageBitmap(bitmap);
    }

    public static void setRoleBitmapBackground(String path, View view) {
        String url = new StringBuilder(TLRoleConstant.rootPath).append(path).toString();
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap == null) {
            EventBus.getDefault().post(new TLRoleVersionEvent());
            return;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            // Resources come from the application object returned by QuokkaApp.initOnMainProcess,
            // so no caller context is needed. Otherwise the same nine-patch check as in
            // setRoleNinePatchBackground applies.
            view.setBackground(
                    new NinePatchDrawable(QuokkaApp.initOnMainProcess().getResources(), bitmap
                            , chunk, NinePatchChunk.parse(chunk).padding
                            , null));
        }
    }

}
