/*
 * Callback for upload tasks: progress percentages, completion with a task id and result, errors
 * and the raw server reply; the nested class ignores every event.
 */
package weldabex.com.quokka.common.util.network.http.upload;

public interface GUploadCallBack {

	void onProgress(int progress);
	
	void onComplete(int taskId, String url);

	void onError(String reason);
	
	void onResult(String result);
	
	public static class EmptyUploadCallBack implements GUploadCallBack {

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onComplete(int taskId, String url) {
		}

		@Override
		public void onError(String reason) {
		}

		@Override
		public void onResult(String result) {
		}
	}
}
