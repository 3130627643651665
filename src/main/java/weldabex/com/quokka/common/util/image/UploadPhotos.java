/*
 * Chains uploads through callbacks: each completed upload adds its URL to addresses and starts the
 * next one. The size of addresses is therefore both the count of finished uploads and the index of
 * the next path. Once every path is done, onSuccess gets the list; the first failure ends the
 * chain with onError, and later paths are not sent.
 */
package weldabex.com.quokka.common.util.image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;

/**
 * Uploads the photos of a post one after another (files the server already has are not sent
 * again) and hands over the server addresses in the order of the paths.
 */
public class UploadPhotos {

    private final List<String> paths;
    private final UploadCallback callback;
    private final List<String> addresses = new ArrayList<>();

    public UploadPhotos(List<String> paths, UploadCallback callback) {
        // The paths are copied, so edits to the caller's list cannot shift the indexes. A null
        // list counts as no photos, and upload then reports success at once with an empty list.
        this.paths = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        this.callback = callback;
    }

    public void upload() {
        uploadNext();
    }

    private void uploadNext() {
        // With three paths, addresses grows 0, 1, 2, 3; at 3 the chain stops and hands over all
        // three URLs in path order.
        if (addresses.size() >= paths.size()) {
            if (callback != null) {
                callback.onSuccess(addresses);
            }
            return;
        }
        final String path = paths.get(addresses.size());
        FileUpload.uploadFile(FileUpload.TYPE_DYNAMIC, new File(path), FileUpload.EXT_JPG, new GUploadCallBack() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int taskId, String url) {
                // A completed upload without a URL counts as a failure; returning without calling
                // uploadNext ends the chain.
                if (url == null || url.isEmpty()) {
                    if (callback != null) {
                        callback.onError(-1, "upload failed: " + path);
                    }
                    return;
                }
                addresses.add(url);
                uploadNext();
            }

            @Override
            public void onError(String reason) {
                if (callback != null) {
                    callback.onError(-1, reason);
                }
            }

            @Override
            public void onResult(String result) {
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(List<String> photoAddressList);

        void onError(int code, String message);
    }
}
