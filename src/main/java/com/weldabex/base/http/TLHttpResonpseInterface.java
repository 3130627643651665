package com.weldabex.base.http;

import org.json.JSONObject;

public interface TLHttpResonpseInterface {

	/**
	 * Only CODE_SUCCESS with a non-null JSON object leads TLHttpDataResponseHandler to parse a
	 * reply.
	 */
	int CODE_SUCCESS = 0;
	int CODE_LOCAL_ERROR = -10;
	int CODE_SERVER_ERROR = -100022;

	/**
	 * 
	 * @param functionName 方法名称
	 * @param resultCode 返回码 
	 * @param jsonObject json 解析
	 * @param throwable 异常
	 */
	void onResult(final String functionName, 
				  final int resultCode, 
				  final JSONObject jsonObject,
				  Throwable throwable);
}
