/*
 * Uploads one or more local files as a single multipart/form-data POST on an AsyncTask worker
 * thread and reports through a GUploadCallBack. doInBackground passes the first entity to
 * doUpload, which appends the entity's pairs to the URL query, streams each file as one part,
 * reads the reply and returns the unwrapped result. Progress values go through publishProgress to
 * updateProgress on the main thread. The connection, output stream and reader are instance fields,
 * so release can close them from doUpload's finally block and again after cancellation.
 */
package weldabex.com.quokka.common.util.network.http.upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.module.statistic.TLFileUploadEntity;

public class GUploadTask extends AsyncTask<GUploadEntity, Integer, String> {
	private final String tag = "GUploadTask";
	private final long timeout = 3 * 60 * 1000;
	private long connectTime;
	private long startTime;
	private GUploadCallBack callBack = null;
	private String url;
	private int responseCode;
	
	private HttpURLConnection connection = null;
	private DataOutputStream outputStream = null;
	private BufferedReader reader = null;

	/**
	 * Starts at -1 so the first published value always differs and is forwarded.
	 */
	private int progress = -1;
	private int taskId = 0;
	
	private final int maxProgress = 100;
	
	private long uploadedBytes = 0;	
	private String uploadedName = "";
	
	public GUploadTask(GUploadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected String doInBackground(GUploadEntity... entities) {
		return runUpload(entities);
	}

	/**
	 * Only entities[0] is used. Any exception from doUpload is swallowed, so the task finishes
	 * normally with a null result and onComplete still runs.
	 */
	protected String runUpload(GUploadEntity... entities) {
		String res = null;
		startTime = System.currentTimeMillis();

		GUploadEntity entity = entities[0];
		url = entity.url;
		// The instance hash code is the id passed to onComplete.
		taskId = this.hashCode();
		
		try {
			res = doUpload(entity.url, entity.headers, entity.filePaths, entity.fileSuffixes);
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	/**
	 * Forwards a value only when it differs from the last one forwarded, so the many equal
	 * integers published while a file streams reach the callback once. Values above 100 are capped
	 * at 100, and callBack must be non-null here.
	 */
	protected void updateProgress(Integer... updateList) {
		super.onProgressUpdate(updateList);
		Integer update = updateList[0];

		if (progress != update) {
			progress = update;
			// 最大值为100
			progress = (progress > maxProgress) ? maxProgress : update;
			callBack.onProgress(progress);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		notifyResult(result);
	}

	protected void notifyResult(String result) {
		super.onPostExecute(result);
		callBack.onComplete(taskId, result);
	}

	@Override
	protected void onCancelled(String result) {
		notifyCancelled(result);
	}

	/**
	 * Runs after cancel() instead of onPostExecute, so no onComplete is sent; it only logs and
	 * closes the connection and streams.
	 */
	protected void notifyCancelled(String result) {
		TLLogger.debug(tag, "cancel result: " + result);
		
		release();
	}


	private String doUpload(String url, ArrayList<TLBasicNameValuePair> headers,
						    List<String> filePaths, List<Integer> fileSuffixes) {

		TLFileUploadEntity  fileUploadEntity      = new TLFileUploadEntity();
		
		long startTime = System.currentTimeMillis();
		
		List<String> fileHashNames = new ArrayList<String> (); //保存所有用到的文件MD5摘要文件名
		long fileSize = 0;	//统计所有文件大小
		
		try {
			// GUploader's paths already end in '?', so the pairs join as '?&' + pair + '&' + pair;
			// a URL with no '?' gets one added first.
			if(!url.contains("?")) {
				url += "?";
			}
				
			StringBuffer buffer = new StringBuffer(url);
			
			for (TLBasicNameValuePair header : headers) {
				buffer.append("&");
				buffer.append(header.toString());
			}
			
			String urlString = buffer.toString();
			TLLogger.debug(tag, "makeUploadRequest() url:[" + url + "]");
			URL uri = new URL(urlString);
			
			// Empties the buffer so it can be reused for each part's header lines.
			buffer.delete(0, buffer.length());
			buffer.reverse();
			
			connection = (HttpURLConnection) uri.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "keep-alive");
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			// The boundary is dashes plus the MD5 of the full query URL, so it is fixed for a
			// given URL; it precedes each part and, followed by '--', closes the body.
			final String BOUNDARY = "-------------------"
					+ MD5Util.getStringMd5(urlString);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			publishProgress(1);

			connection.connect();
			connectTime = System.currentTimeMillis();

			publishProgress(10);

			this.outputStream = new DataOutputStream(
					connection.getOutputStream());

			// Files share 70 points of progress, because 10 is reached at connect and 10 more
			// after the closing boundary. Integer division gives inc 23 for 3 files; with zero
			// files it throws ArithmeticException, which the catch reports as a failure.
			int inc = (int)((maxProgress - 30) / filePaths.size());
			int index = 0;
			int suffix = -1;
			
			TLLogger.debug(tag, "inc: " + inc);

			// Files past the end of the suffix list, or all files when there is no list, get -1.
			int fileNum = (fileSuffixes == null) ? 0 : fileSuffixes.size();	//处理文件后缀
			List<String> list = new ArrayList<String> ();
				
			float proPercent = 10;
			for(String filePath : filePaths) {
				// The part filename is the MD5 of the local path, not the file's own name; the
				// same hashes are listed in the statistics report.
				String name = MD5Util.getStringMd5(filePath);
				
				fileHashNames.add(name);
				fileSize += TLFileUtils.getFolderSize(new File(filePath));
				
				if (index < fileNum) {
					suffix = fileSuffixes.get(index);
				} else {
					suffix = -1;
				}
				
				// Only positive suffixes are appended: 3 gives the hash followed by '_3', while 0
				// and -1 leave the hash alone.
				if (suffix > 0) {
					name = name + "_" + suffix;
				}
				
				buffer.append("--" + BOUNDARY + "\r\n");
				buffer.append("Content-Disposition:form-data; name=\"");
				buffer.append("userfile" + index + "\"; ");
				buffer.append("filename=\"");
				buffer.append(name + "\"\r\n");
				
				buffer.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");
				buffer.append("\r\n");
				
				this.outputStream.write(buffer.toString().getBytes());

				proPercent += inc / 5;
				publishProgress((int) proPercent);

				InputStream inputStream = new FileInputStream(filePath);
				try {
				float dataInc = 0;
				// Worked example: one 10240-byte file gives inc 70, so the header adds 14, each of
				// the ten chunks adds 4.2 (42 in all) and the trailer adds 14. Progress then runs
				// 10, 24, 66, 80, reaches 90 after the boundary and 100 after the reply.
				float size = inputStream.available();
				uploadedBytes += size;

				// 每写入1024字节推进的进度，文件数据共占每个文件进度份额的3/5
				dataInc = ((inc * 1024 * 3) / 5.0F) / size;
				TLLogger.debug(tag, "dataInc: " + dataInc);
				
				int bytes = 0;
				byte[] bufferOut = new byte[1024];

				while ((bytes = inputStream.read(bufferOut)) != -1) {
				   
				    this.outputStream.write(bufferOut, 0, bytes);
				    
				    proPercent += dataInc;
					publishProgress((int) (proPercent));
				}
				
				} finally {
					inputStream.close();
				}

				this.outputStream.write("\r\n".getBytes());
				buffer.delete(0, buffer.length());
				buffer.reverse();
				
				index++;
				proPercent += inc / 5;
				publishProgress((int) proPercent);
			
			}

			if (list.size() > 1) {
				uploadedName = "COMP";
			} else if (list.size() == 1) {
				uploadedName = list.get(0);
			}

			String end = "--" + BOUNDARY + "--\r\n";
			
			this.outputStream.write(end.getBytes());
			this.outputStream.flush();

			publishProgress((int) (proPercent + 10));

			int httpStatus = connection.getResponseCode();
			responseCode = httpStatus;

			// Any status other than 200 throws, so the failure is reported below and runUpload
			// returns null.
			if (httpStatus != HttpURLConnection.HTTP_OK) {
				TLLogger.debug(tag, "上传文件失败·········responseCode=" + httpStatus);
				throw new RuntimeException("upload connection error code: "
						+ httpStatus);
			}

			if (httpStatus == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
			}

			StringBuilder total = new StringBuilder();

			String line = null;

			// Lines are rejoined with CRLF, so the body keeps a trailing '\r\n'.
			while ((line = reader.readLine()) != null) {
				total.append(line + "\r\n");
			}

			String responseBody = total.toString();
			// onResult gets the raw body before parsing. If parsing then fails, the catch sends
			// the exception message as a second onResult.
			if(callBack != null) {
				callBack.onResult(responseBody);
			}
			
			TLLogger.debug(tag, "upload result!!!!!!!: " + responseBody);
			

			publishProgress(100);
			
			long duration = System.currentTimeMillis() - startTime;

			fileUploadEntity.setDuration(duration);
			fileUploadEntity.setFileName(fileHashNames.toString());
			fileUploadEntity.setFileSize(fileSize);

			fileUploadEntity.report();
			
			if (httpStatus == HttpURLConnection.HTTP_OK) {
				String result = responseBody;
				// An empty body gives null. With retCode present, the result is retData's string
				// form, so {"retCode":0,"retData":{"url":"x"}} yields {"url":"x"}; otherwise the
				// raw body is returned. A non-JSON body throws.
				if (TextUtils.isEmpty(responseBody)) {
					return null;
				} else {
					TLLogger.debug(tag, "上传图片结果为:" + responseBody);
					final JSONObject jsonObject = new JSONObject(responseBody);
					if (jsonObject.has("retCode")) {
						// retCode 须为整数，否则抛出异常
						jsonObject.getInt("retCode");
						result = jsonObject.get("retData").toString();
					}
					return result;
				}

			}

			return responseBody;

		} catch (Exception e) {
			e.printStackTrace();

			long duration = System.currentTimeMillis() - startTime;
			if(callBack != null) {
				callBack.onResult(e.getMessage());
			}
			
			fileUploadEntity.setDuration(duration);
			// -888 marks a failure in the report, whether it came from a bad HTTP status or a
			// local error.
			fileUploadEntity.retCode = -888;
			fileUploadEntity.statusCode = -888;
			fileUploadEntity.setFileName(fileHashNames.toString());
			fileUploadEntity.setFileSize(fileSize);

			fileUploadEntity.report();
			throw new RuntimeException(e);
		} finally {
			release();
		}

	}

	/**
	 * Resets progress, closes both streams and always disconnects in finally. A close failure
	 * escapes as RuntimeException; inside doUpload's finally it replaces any exception already in
	 * flight.
	 */
	private void release() {
		progress = -1;
		try {
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
			if (this.reader != null) {
				this.reader.close();
				this.reader = null;
			}
		} catch (Exception cancel) {
			throw new RuntimeException(cancel);
		} finally {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}
	
}
