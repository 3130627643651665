package com.weldabex.base.http;

/**
 * String counterpart of TLHttpResonpseInterface; it reports the raw text and its byte size.
 */
public interface TLHttpResonpseStringInterface {
	/**
	 * 
	 * @param functionName 方法名称
	 * @param resultCode 返回码 
	 * @param result 返回内容
	 * @param byteSize 返回数据大小
	 */
	void onResult(final String functionName, 
				  final int resultCode, 
				  final String result,
				  int byteSize);
}
