/*
 * Runs one HTTP request off the main thread and hands the response body to a callback. execute
 * starts the task on the shared thread pool. doInBackground calls fetch, which picks GET or POST,
 * and onPostExecute passes the text to onSuccess with the request's tag, while cancellation calls
 * onFailure. Network and I/O errors are caught inside the request methods and yield an empty
 * string, so they still arrive through onSuccess.
 */
package com.weldabex.updatelib.httpUtils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpTask extends AsyncTask<Void, Void, String> {

    private HttpCallback callback;
    private HttpRequest request;

    public HttpTask(HttpCallback callback, HttpRequest request) {
        this.callback = callback;
        this.request = request;
    }

    public static HttpTask execute(HttpCallback callback, HttpRequest request) {
        // THREAD_POOL_EXECUTOR lets several tasks run at once instead of one after another on the
        // default serial executor.
        return (HttpTask) new HttpTask(callback, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends params as a form-encoded POST body. It returns the response lines joined without line
     * breaks, or an empty string on failure.
     */
    public static String postRequest(String url, String params) {

        String result = "";
        HttpURLConnection connection = null;
        try {
            URL postUrl = new URL(url);
            //获得连接
            connection = (HttpURLConnection) postUrl.openConnection();
            //设置是否从httpUrlConnection读入，默认情况下是true
            connection.setDoInput(true);
            //设置是否向httpUrlConnection输出，post请求，参数要放在http正文内，因此需要设为true
            connection.setDoOutput(true);
            //post请求不能使用缓存
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            //不自动跟随重定向
            connection.setInstanceFollowRedirects(false);
            //设置Headers
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // writeBytes writes only the low eight bits of each char, so params must already be
            // ASCII-encoded form data.
            out.writeBytes(params);
            out.flush();
            out.close();

            // 读取响应
            InputStream is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            //开始将数据组装
            String line;
            while ((line = br.readLine()) != null) {
                result += line;
            }
            is.close();
            br.close();
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    //get请求
    public static String getRequest(String url) {
        // Returns the body of a GET only when the status is 200; any other status or an I/O error
        // gives an empty string. The connect timeout is 60 000 ms.
        String result = "";
        //创建URL对象
        HttpURLConnection httpUrlConnection = null;
        try {
            URL requestUrl = new URL(url);
            //获取HttpUrlConnection对象
            httpUrlConnection = (HttpURLConnection) requestUrl.openConnection();
            //设置http请求的相关属性
            httpUrlConnection.setRequestMethod("GET"); //请求方式
            httpUrlConnection.setConnectTimeout(60 * 1000);//连接的超时时间
            if (httpUrlConnection.getResponseCode() == 200) {
                //创建输入输出流对象
                InputStream inputStream = httpUrlConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                //读写数据
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(b)) != -1) {
                    bos.write(b, 0, len);
                }
                inputStream.close();
                bos.close();
                httpUrlConnection.disconnect();
                // The bytes are decoded with the platform default charset.
                result = new String(bos.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return result;
    }

    protected String fetch(Void... voids) {
        if(request.params == null){
            return getRequest(request.url);
        }else {
            return postRequest(request.url,request.params);
        }
    }

    /**
     * Runs on the main thread after fetch. The result may be an empty string when the request
     * failed.
     */
    protected void handleResult(String result){
        super.onPostExecute(result);
        callback.onSuccess(result,request.tag);
    }

    /**
     * Receives the cancelled result but ignores it, passing on only the tag.
     */
    protected void handleCancel(String result){
        callback.onFailure(request.tag);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return fetch(voids);
    }

    @Override
    protected void onCancelled(String s) {
        handleCancel(s);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

}
