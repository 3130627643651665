/*
 * Bundles a result listener with either a bean class for JSON conversion or a save path for a
 * download. CommonJsonCallback reads the listener and beanClass, and CommonFileCallback reads the
 * listener and filePath; whichever value a constructor does not set stays null.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.listener;

/**
 * @Description: 事件监听
 */

public class DisposeDataHandle {

    public DisposeDataListener listener = null;
    public Class<?> beanClass = null;
    public String filePath = null;  //用于文件下载的保存路径


    public DisposeDataHandle(DisposeDataListener listener) {
        this.listener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.listener = listener;
        this.beanClass = clazz;
    }

    public DisposeDataHandle(DisposeDataListener listener, String filePath) {
        this.listener = listener;
        this.filePath = filePath;
    }
}
