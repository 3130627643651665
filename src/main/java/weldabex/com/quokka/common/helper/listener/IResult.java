package weldabex.com.quokka.common.helper.listener;

/**
 * 功能描述：结果回调
 */
public interface IResult<T> {

	/**
	 * 执行完成时的回调
	 * @param ret
	 */
	void onResult(T ret);
}
