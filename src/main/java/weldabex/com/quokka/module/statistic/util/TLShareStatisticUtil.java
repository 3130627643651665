/*
 * Reports share results: each overload builds a SHARE_RESULT action entity, copies its arguments
 * into it and sends it at once with report(). The RESULT_ constants give the success, failure and
 * cancel values.
 */
package weldabex.com.quokka.module.statistic.util;

import weldabex.com.quokka.module.statistic.TLShareResultEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public class TLShareStatisticUtil {
	
	/**
	 * 成功
	 */
	public static final int RESULT_SUCCESS = 0;
	
	/**
	 * 失败
	 */
	public static final int RESULT_FAILURE = 1;
	
	/**
	 * 取消
	 */
	public static final int RESULT_CANCEL = 2;
	
	public static void shareResult(int type, int sharePoint, int shareType, int code, String errorMsg) {
 
		TLShareResultEntity entity = new TLShareResultEntity(TLStatisticEnum.Action.SHARE_RESULT.getValue());
		entity.sharePoint = sharePoint;
		entity.statusCode = code;
		// The type argument goes into retCode and code goes into statusCode.
		entity.retCode = type;
		entity.shareType = shareType;
		entity.errorMsg = errorMsg;
		
		entity.report();
	}

	public static void shareResult(int type, int sharePoint, int shareType, int code, String errorMsg, String envelopeId) {
		
		
		
		TLShareResultEntity entity = new TLShareResultEntity(TLStatisticEnum.Action.SHARE_RESULT.getValue());
		entity.sharePoint = sharePoint;
		entity.statusCode = code;
		entity.retCode = type;
		entity.shareType = shareType;
		entity.errorMsg = errorMsg;
		// Same as the other overload, plus the envelope id.
		entity.envelopeId = envelopeId;
		
		entity.report();
	}
}
