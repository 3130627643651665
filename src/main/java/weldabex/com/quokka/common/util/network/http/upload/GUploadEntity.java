/*
 * Mutable holder for one upload request: the endpoint URL, name-value pairs that are sent as query
 * parameters, local file paths, and per-file name suffixes matched to files by index.
 */
package weldabex.com.quokka.common.util.network.http.upload;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;

public class GUploadEntity {
	
	public String url = null;
	public ArrayList<TLBasicNameValuePair> headers = null;
	public List<String> filePaths = null;
	public List<Integer> fileSuffixes = null; //可以指定图片后缀，不指定则直接使用原文件MD5后缀。值为-1时，表示直接使用原文件MD5后缀
}
