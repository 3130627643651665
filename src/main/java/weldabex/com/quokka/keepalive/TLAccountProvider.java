/*
 * A content provider whose URI fields are static and rebuilt in onCreate from a string resource,
 * so other classes such as the sync adapter can read contentUri. Every data operation does nothing
 * and returns an empty string, zero or null.
 */
package weldabex.com.quokka.keepalive;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;

public class TLAccountProvider extends ContentProvider {

    public static String authority;
    public static String baseUri = "content://" + authority;
    public static String dataPath = "data";

    public static Uri contentUri = Uri.parse(baseUri + "/" + dataPath);

    public TLAccountProvider() {
    }

    @Override
    public boolean onCreate() {

        // The fields are reassigned in dependency order: authority first, then baseUri, and
        // contentUri last because it is parsed from baseUri.
        authority = getContext().getString(R.string.account_auth_provide);

        baseUri = "content://" + authority;

        dataPath = "data";

        contentUri = Uri.parse(baseUri + "/" + dataPath);
        return true;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // The MIME type is reported as an empty string rather than null.
        return new String();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
