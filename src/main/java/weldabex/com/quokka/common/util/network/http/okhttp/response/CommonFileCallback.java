/*
 * Streams a successful response body into the file at the handle's filePath and reports progress
 * and the outcome on the main thread. OkHttp calls onResponse or onFailure on its own thread, and
 * downloadToFile copies the body there. While copying, it posts percentage messages to a
 * main-looper handler. A posted runnable then calls onSuccess with the File, or onFailure with
 * ERROR_CODE_NULL_FILE. A network failure is posted as ERROR_CODE_FAILURE, with the IOException as
 * the data.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import weldabex.com.quokka.common.util.network.http.okhttp.exception.OkHttpException;
import weldabex.com.quokka.common.util.network.http.okhttp.listener.DisposeDataHandle;
import weldabex.com.quokka.common.util.network.http.okhttp.listener.DisposeDownloadListener;

/**
 * @Description: 专门用于处理文件场景
 */

public class CommonFileCallback implements Callback {

    /**
     * the logic layer exception, may alter in different app
     */
    protected final int ERROR_CODE_FAILURE = -1;

    /**
     * the logic layer exception, may alter in different app
     */
    protected final int ERROR_CODE_NULL_FILE = -2;

    /**
     * the message of data equal empty
     */
    protected final String emptyMessage = "";


    /**
     * Cast from the handle's listener in the constructor; a handle whose listener is not a
     * DisposeDownloadListener throws ClassCastException there.
     */
    DisposeDownloadListener listener = null;

    private String filePath;

    /**
     * 进度信息
     */
    private static final int MSG_PROGRESS = 1;
    /**
     * The last computed percentage, written on the OkHttp thread; each value is also sent in its
     * own message, and the handler reads that message rather than this field.
     */
    private int progress;

    // 创建一个Handler
    private Handler handler;


    public CommonFileCallback(DisposeDataHandle handle) {
        this.listener = (DisposeDownloadListener) handle.listener;
        this.filePath = handle.filePath;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PROGRESS) {
                    // msg.obj is the boxed percentage from downloadToFile, unboxed back to an int.
                    listener.onProgress((int) msg.obj);
                }
            }
        };
    }


    /**
     * 这里可以是异步操作
     *
     * @param call
     * @param e
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                listener.onFailure(new OkHttpException(ERROR_CODE_FAILURE, e));
            }
        });
    }

    /**
     * 这里可以是异步操作
     *
     * @param call
     * @param response
     * @throws IOException
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {

        //生成的文件
        final File file = downloadToFile(response);

        handler.post(new Runnable() {

            @Override
            public void run() {
                // A null file covers a missing response, a status outside 200 to 299, and any
                // exception while creating or writing the file, all reported with the same code.
                if (file != null) {
                    listener.onSuccess(file);
                } else {
                    listener.onFailure(new OkHttpException(ERROR_CODE_NULL_FILE, emptyMessage));
                }
            }
        });
    }

    /**
     * 将Response 处理成文件
     *
     * @param response 需要处理的Response
     * @return 处理成文件的对象 file
     */
    private File downloadToFile(Response response) {

        if (response == null) return null;
        if (!response.isSuccessful()) {
            // The body of an unsuccessful response is never read, so it is closed here to release
            // it.
            response.close();
            return null;
        }

        int countSize = 0;
        double totalSize;
        // Each read fills at most 2048 bytes and may return fewer.
        byte[] bytes = new byte[2048];
        int readSize;

        InputStream in = null;
        FileOutputStream out = null;
        File file = null;

        try {
            ensureFileExists(filePath);

            file = new File(filePath);
            out = new FileOutputStream(file);
            in = response.body().byteStream();
            // contentLength is -1 when the length is unknown, and in that case no progress is
            // posted.
            totalSize = response.body().contentLength();

            while ((readSize = in.read(bytes)) != -1) {
                out.write(bytes, 0, readSize);
                countSize += readSize;
                if (totalSize > 0) {
                    // totalSize is a double, so the division keeps its fraction; for example,
                    // after 2048 of 8192 bytes, 2048 / 8192.0 = 0.25, which gives 25.
                    progress = (int) ((countSize / totalSize) * 100);

                    // 更新进度
                    handler.obtainMessage(MSG_PROGRESS, progress).sendToTarget();
                }
            }
            out.flush();
        } catch (Exception e) {
            // Any failure, including a missing body, makes the method return null; a partly
            // written file may stay on disk but is not reported.
            file = null;  //如果出错放回空
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }


    /**
     * 保证文件存在
     *
     * @param filePath
     */
    private void ensureFileExists(String filePath) {

        // The folder is everything up to and including the last slash; for example,
        // /data/app/x.apk gives /data/app/.
        File folder = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1));
        File file = new File(filePath);

        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
