/*
 * Download result callback that also carries the save directory, either passed in directly or
 * taken from FileUtils' default folder for a Context. Subclasses receive the String result in
 * onResult.
 */
package weldabex.com.quokka.common.helper.listener;

import android.content.Context;

import weldabex.com.quokka.common.helper.utils.FileUtils;

/**
 * 功能描述：下载时的结果回调，对<code>String</code>类型的结果进行拓展，添加了对下载保存路径的限定
 */
public abstract class IDownloadResult implements IResult<String> {

	private String path;
	
	public IDownloadResult(String dirPath) {
		path = dirPath;
	}
	
	public IDownloadResult(Context ctx) {
		path = FileUtils.getDefaultFolder(ctx);
	}
	
	public String getPath() {
		return path;
	}

	@Override
	public abstract void onResult(String ret);

}
