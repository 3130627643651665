/*
 * Builds multipart POST requests that publish a post or a comment with attached media. Each method
 * collects its form fields and passes them with the API path to ApiUtil.addCommonParams. It writes
 * every returned pair as a form part, then attaches only those media files that exist on disk.
 * Each file part is named by the file's MD5 plus its extension. The finished request is sent
 * through CommonOkHttpClient.sendRequest with the caller's handler, so results reach that
 * handler's callbacks. A missing or empty media path simply adds no part.
 */
package weldabex.com.quokka.common.util.network.http.file;

import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.okhttp.client.CommonOkHttpClient;

public class OkHttpUpload {
    private static final String TAG = "OkHttpUpload";

    public static void publishFunny(final int type, final String content, final List<String> imageList, final String videoLink, final String attachInfo, HttpFileUploadHandler responseHandler) {
        ArrayList<TLBasicNameValuePair> params = new ArrayList<>();
        params.add(new TLBasicNameValuePair("data", "weldabex"));
        params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
        params.add(new TLBasicNameValuePair("content", content));
        params.add(new TLBasicNameValuePair("attachInfo", attachInfo));
        // The same path string is used here and in the URL below. The list returned here, not
        // params, is what goes into the form.
        List<TLBasicNameValuePair> signedParams = ApiUtil.addCommonParams("/pmapi/funny/publish", params);
        String url = TLUrlManager.getUrlEntity().urlStaticAPI + "/pmapi/funny/publish";
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody formBody = null;
        for (int i = 0; i < signedParams.size(); i++) {
            // Every pair becomes a plain text form field, in the order addCommonParams returned
            // them.
            builder.addFormDataPart(signedParams.get(i).getName(), signedParams.get(i).getValue());
        }

        if (TextUtil.isNotEmpty(videoLink)) {
            File file = new File(videoLink);
            if (file.exists()) {
                // The part's filename is the file's MD5 plus the path's extension, e.g.
                // "/x/clip.mp4" gives "<md5>.mp4". A path with no dot gives no extension.
                String videoMD5 = MD5Util.getFileMd5(file) + extensionOf(videoLink);
                TLLogger.debugPlain(TAG, "jokeSubmit: video:" + videoMD5);
                // The part gets no media type, because null is passed to RequestBody.create.
                builder.addFormDataPart("video", videoMD5, RequestBody.create(null, file));
            }
        }

        if (!TLListUtils.isEmpty(imageList)) {
            // imageIndex only advances for files that exist, so part names have no gaps. For
            // example, [missing, b, c] gives image0=b and image1=c.
            int imageIndex = 0;
            for (String s : imageList) {
                File file = new File(s);
                if (!file.exists()) {
                    continue;
                }
                String fileUrl = MD5Util.getFileMd5(file) + extensionOf(s);
                TLLogger.debugPlain(TAG, "jokeSubmit: image:" + fileUrl);
                RequestBody photo = RequestBody.create(null, file);
                builder.addFormDataPart("image" + imageIndex, fileUrl, photo);
                imageIndex++;
            }
        }
        formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        CommonOkHttpClient.sendRequest(request, responseHandler);
    }

    public static void publishComment(int funnyType, int type, int id, int pageId, String content, String attachInfo, String imageLink, String videoLink, HttpFileUploadHandler responseHandler) {
        ArrayList<TLBasicNameValuePair> params = new ArrayList<>();
        params.add(new TLBasicNameValuePair("data", "weldabex"));
        params.add(new TLBasicNameValuePair("funnyType", String.valueOf(funnyType)));
        params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
        // String.valueOf turns a null attachInfo into the text "null" here. In publishFunny, by
        // contrast, attachInfo is passed as is.
        params.add(new TLBasicNameValuePair("attachInfo", String.valueOf(attachInfo)));
        params.add(new TLBasicNameValuePair("id", String.valueOf(id)));
        params.add(new TLBasicNameValuePair("content", content));
        // id and pageId are always sent, including when they are zero.
        params.add(new TLBasicNameValuePair("pageId", String.valueOf(pageId)));

        List<TLBasicNameValuePair> signedParams = ApiUtil.addCommonParams("/pmapi/user/funny/comment", params);
        String url = TLUrlManager.getUrlEntity().urlStaticAPI + "/pmapi/user/funny/comment";
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody formBody = null;
        for (int i = 0; i < signedParams.size(); i++) {
            builder.addFormDataPart(signedParams.get(i).getName(), signedParams.get(i).getValue());
        }

        if (TextUtil.isNotEmpty(videoLink)) {
            File file = new File(videoLink);
            if (file.exists()) {
                String videoMD5 = MD5Util.getFileMd5(file) + extensionOf(videoLink);
                TLLogger.debugPlain(TAG, "jokeSubmit: video:" + videoMD5);
                builder.addFormDataPart("video", videoMD5, RequestBody.create(null, file));
            }
        }

        // A comment carries at most one image, sent under the fixed part name "image" with no
        // index.
        if (TextUtil.isNotEmpty(imageLink)) {
            File file = new File(imageLink);
            if (file.exists()) {
                String imageMD5 = MD5Util.getFileMd5(file) + extensionOf(imageLink);
                TLLogger.debugPlain(TAG, "jokeSubmit: image:" + imageMD5);
                builder.addFormDataPart("image", imageMD5, RequestBody.create(null, file));
            }
        }

        formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        CommonOkHttpClient.sendRequest(request, responseHandler);
    }

    /**
     * Returns everything from the last dot onward, dot included: "archive.tar.gz" gives ".gz".
     */
    private static String extensionOf(String path) {
        int dot = path.lastIndexOf(".");
        return dot < 0 ? "" : path.substring(dot);
    }
}
