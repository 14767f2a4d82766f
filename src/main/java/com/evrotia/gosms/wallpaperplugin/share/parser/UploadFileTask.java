/*
 * Uploads one local file as a single-part multipart POST that can resume after failures. The
 * constructor picks a host by network country and shows a progress dialog; doInBackground then
 * sets chunk size and proxy, starts a fresh upload under a new key, and whenever an attempt ends
 * without a result asks the server how many bytes it holds and continues from there. Progress
 * reaches the dialog through publishProgress, and the final string goes to the Handler as a
 * message. bytesSent, st, inputStream and connection are shared across attempts and reset between
 * them.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadFileTask extends AsyncTask<Object, Integer, String> {

	private HttpURLConnection connection = null;
	private DataOutputStream outputStream = null;
	private InputStream inputStream = null;
	protected String host = null;
	private int retriesLeft = 5;
	/**
	 * bytesSent is the offset of the current attempt, set from the server and advanced while
	 * writing; st is the highest offset an earlier attempt reached, used to keep progress from
	 * moving back.
	 */
	private long st = 0, bytesSent = 0;

	private boolean useProxy = false;
	private ProgressDialog progressDialog;
	
	/**
	 * The running task itself, passed as the second execute parameter; UploadCancelListener
	 * cancels through it.
	 */
	UploadFileTask uploadTask;

	/**
	 * Holds the proxy address until swap exchanges it with host on cmwap, after which it holds the
	 * real host.
	 */
	private String ipHost = "10.0.0.172";
	private int sizeKb, totalKb;
	/**
	 * Chunk size in KB for writeBody: 5 by default, 20 on wifi.
	 */
	private int splitBuffer = 5;

	/**
	 * The number of bytes of any additional part header should be added here.
	 */
	protected int headerLength = 0;

	private Handler handler;
	private FileInfo mFileinfo;
	private OffsetInfo offsetInfo;
	private String fileKey = null;

	private Context context = null;
	/**
	 * null means no answer yet and triggers a retry; otherwise the server's answer or "503"/"500".
	 */
	protected String uploadResult = null;
	protected String uploadUrl;
	protected String responseText;
	
	public UploadFileTask(Handler handler, String path, Context context) {

		this.context = context;

		setHandler(handler);

		// 根据mcc选择上传的host
		chooseHost();

		// 初始化文件信息
		initFileInfo(path);

		// Integer division, so a 5000-byte file gives 4 and the dialog maximum is 4 KB.
		this.sizeKb = (int) mFileinfo.getFileSize() / 1024;
		this.totalKb = sizeKb;

		createProgressDialog();
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Object... params) {
		// Until this line runs, the dialog's Cancel button has nothing to cancel.
		uploadTask = (UploadFileTask)params[1];
		// Must run before any URL is built, since it may swap host for the proxy; running here
		// rather than in the constructor also swaps a host a subclass sets after super().
		detectNetwork();
		resumeOrStart();

		return uploadResult;
	}

	/**
	 * Four retries after the first attempt, since the counter starts at 5 and drops before the
	 * check. Each retry runs inside the previous attempt's finally block and asks the server for
	 * the offset again; a cancelled task retries no more.
	 */
	private void retryUpload() {
		if (--retriesLeft > 0 && !isCancelled()) {
			Logger.info("UpLoadFileTask", "Retry upload file.");
			// Records how far the failed attempt got, since resolveOffset resets bytesSent.
			updateHighWater();
			uploadWithOffset();
		}
	}

	private void updateHighWater() {
		if (bytesSent > st) {
			st = bytesSent;
		}
	}

	private void resumeOrStart() {
		// fileKey is assigned only in generateAndUpload, so here it is null and a new upload
		// always starts; resuming happens only through retryUpload.
		mFileinfo.setFileKey(fileKey);

		if (mFileinfo.getFileKey() != null) {
			uploadWithOffset();
		} else {
			generateAndUpload();
		}
	}

	private void uploadWithOffset() {
		// A null reply (request failed) makes upload start again from byte 0 under the same key.
		offsetInfo = getOffset(mFileinfo);
		// 1: resume an upload
		upload(1, offsetInfo);
	}

	private void generateAndUpload() {
		fileKey = generateToken();

		mFileinfo.setFileKey(fileKey);
		// 0: start a new upload
		upload(0, null);
	}

	@Override
	protected void onProgressUpdate(Integer... value) {
		onProgress(value);
	}

	protected void onProgress(Integer... value) {
		if(isCancelled()) {
			return;
		}
		// Code 0 comes when a connection opens and switches spinner to KB bar; 1 carries the KB
		// count in value[1]; 2 fills the bar and returns to a spinner.
		if (value[0] == 0) {

			progressDialog.setIndeterminate(false);
			progressDialog.setTitle(R.string.share_theme_upload_title);

		} else if (value[0] == 1) {

			if (progressDialog.isShowing()) {
				progressDialog.setProgress(value[1]);
			}

		} else if (value[0] == 2) {

			if (progressDialog.isShowing()) {
				progressDialog.setProgress(totalKb);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(context.getString(R.string.share_theme_upload_connecting));
			}

		}
	}

	@Override
	protected void onPostExecute(String result) {
		onUploadFinished(result);
	}
	
	protected void onUploadFinished(String result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// null means no attempt produced an answer.
		if(result == null) {
			handler.sendMessage(handler.obtainMessage(
					8197, result));
		}else if(result == "503"||result == "500"){
			handler.sendMessage(handler.obtainMessage(
					8196,result));
		}else {
			if (result != null)
				handler.sendMessage(handler.obtainMessage(
						8193, result));
		}
		
		if(inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		// Closes the file and network streams and disconnects the current connection.
		releaseResources();
		super.onCancelled();
	}
	
	private void upload(int type, OffsetInfo offsetInfo) {

		// 判断上传还是恢复上传
		int actionType = resolveOffset(offsetInfo, type); 

		// The server already has the whole file; returning before the try skips releaseResources
		// and retry, leaving uploadResult as the stored URL.
		if (actionType == -1) {
			return; // uploadResult equals offsetInfo.getFileUrl();
		}

		// resolveOffset has to run first, because buildUploadUrl sends bytesSent as st.
		String partStart = this.buildPartHeader();
		String partEnd = this.buildPartFooter();
		int totalLength = partStart.getBytes().length + partEnd.getBytes().length;

		// 构造请求的URI.
		String uploadUri = this.buildUploadUrl(actionType);
		Logger.debug("UpLoadFileTask", "Upload url: " + uploadUri);
		try {
			// A fresh stream each attempt, because releaseResources closes and nulls it after
			// every attempt.
			if (inputStream == null) {
				inputStream = new FileInputStream(this.mFileinfo.getFilePath());
			}

			URL url = new URL(uploadUri);
			if (url != null) {

				connection = (HttpURLConnection) url.openConnection();
				if (connection != null) {
					publishProgress(0);
					
					// cmwap,使用proxy方式请求
					if(this.useProxy) {
						// With useProxy the host was swapped with the proxy address, so ipHost now
						// holds the real host for this header.
						connection.setRequestProperty("X-Online-Host", this.ipHost);
					}
					
					// 设置请求属性
					connection.setConnectTimeout(10000);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");

					// 设定请求头信息
					connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + ("******"));

					totalLength = adjustLength(totalLength); 

					// The fixed length must equal what writeBody sends. Example: a 10000-byte file
					// resumed at 4000 with 150 header and footer bytes gives 150 + 10000 − 4000 =
					// 6150; writeBody skips 4000 and writes 6000.
					int contentLength = totalLength + inputStream.available() - (int) bytesSent;
					connection.setFixedLengthStreamingMode(contentLength);

					// 写数据
					outputStream = new DataOutputStream(connection.getOutputStream());
					writeBody(outputStream, partStart, partEnd);

					outputStream.close();

					// 处理response
					handleResponseCode(connection.getResponseCode());

					inputStream.close();
				}
			}
		} catch (Exception e) {
			Logger.error("UpLoadFileTask","Exception on sending file! ",e);
		} finally {
			releaseResources();
			// null covers an exception, an unexpected status or a -202 reply, so the next attempt
			// starts from inside this finally.
			if (uploadResult == null) {
				retryUpload();
			}
		}
	}
	
	protected int adjustLength(int length) {
		return length;
	}

	protected void writeBody(DataOutputStream outputStream, String partStart, String partEnd)
			throws IOException {
		// 写head
		outputStream.writeBytes(partStart);

		// 恢复上传的时候,要跳过
		inputStream.skip(bytesSent);

		// Example: a 3000-byte remainder with 5 KB chunks gets a 3000-byte buffer.
		int maxBufferSize = 1024 * splitBuffer;
		int bufferSize = (inputStream.available() < maxBufferSize) ? inputStream.available()
				: maxBufferSize;
		byte[] buffer = new byte[bufferSize];
		int bytesRead = 0,bytesTransferred = 0;

		// A zero-length buffer (an empty file) reads 0, never -1, so only a positive count goes on.
		while ((bytesRead = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, bytesRead);

			bytesSent += bytesRead;

			// On a resumed attempt the bar moves only once it passes the highest point already
			// shown.
			if (bytesSent > st) {
				publishProgress(1, (int) (bytesSent / 1024f));
			}
			
			// user cancel
			if(isCancelled()) {
				// Returns without writing the closing boundary.
				return;
			}
			bytesTransferred += bytesRead;
		}

		outputStream.writeBytes(partEnd);
		outputStream.flush();
	}

	private void handleResponseCode(int responseCode) throws IOException {
		switch (responseCode) {
			case HttpURLConnection.HTTP_OK: {
				InputStream responseInputStream = connection.getInputStream();
				InputStreamReader responseByteStream = new InputStreamReader(
						responseInputStream, "utf-8");
				BufferedReader br = new BufferedReader(responseByteStream);
				responseText = br.readLine();
				
				responseInputStream.close();
				setUploadResult(responseText);
				break;
			}
			case HttpURLConnection.HTTP_UNAVAILABLE:
				uploadResult = "503";
				break;
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				uploadResult = "500";
				break;
			// Any other status leaves null and so triggers a retry.
			default:
				uploadResult = null;
				break;
		}
	}

	protected void setUploadResult(String rawResponseString) {
		uploadResult = rawResponseString;
		Logger.info("UpLoadFileTask", "The response's url is: " + uploadResult);
		// A "-202" reply, like a missing body, counts as no result so the upload is retried.
		if (uploadResult == null || uploadResult.equals("-202")) {
			uploadResult = null;
		}
	}
	
	protected String buildUploadUrl(int actionType) {
		// Example: key ABC, 10000 bytes, resumed at 4000 gives
		// fkey=ABC&fl=10000&act=1&st=4000&fn=...; act is 0 for a new upload.
		uploadUrl = buildBaseUrl() + "fkey=" + mFileinfo.getFileKey() + "&fl="
				+ mFileinfo.getFileSize() + "&act=" + actionType +  "&st=" + bytesSent
				+ "&fn=" + mFileinfo.getEncodedName();
		return uploadUrl;
	}
	
	protected String buildBaseUrl() {
		return "http://" + host + "/Upload?";
	}

	/*
	 * Return:
	 * 
	 * -1 --> If the file has been uploaded.
	 * 
	 * localActionType --> If upload is to be resumed.
	 * 
	 * 0 --> If upload is a new one.
	 */
	private int resolveOffset(OffsetInfo offsetInfo, int localActionType) {
		int resolvedActionType = localActionType;
		
		this.bytesSent = 0; // Zero the offset.
		if (offsetInfo != null) {
			Logger.debug("UpLoadFileTask", "mFileinfo.getSize()=" + this.mFileinfo.getFileSize()
					+ ", xmlobject.getSt()=" + offsetInfo.getSt());
			
			// For a 10000-byte file: st 10000 means done, st 4000 resumes there, st 0 or 12000
			// starts over from 0.
			if (offsetInfo.getSt() == this.mFileinfo.getFileSize()) {
				uploadResult = offsetInfo.getFileUrl();
				resolvedActionType = -1;
			} else if (offsetInfo.getSt() != 0
					&& offsetInfo.getSt() <= this.mFileinfo.getFileSize()) {
				bytesSent = offsetInfo.getSt();
			} else {
				resolvedActionType = 0;
			}
		} else {
			resolvedActionType = 0;
		}
		
		return resolvedActionType;
	}
	
	private String buildPartHeader() {
		StringBuffer sb = new StringBuffer();
		// Must match the boundary in the Content-Type header set in upload.
		sb.append(new StringBuilder().append("--").append("******").append("\r\n").toString()); // 分割线标签
		sb.append("Content-Disposition: form-data;" + "name=\"name\";" // name为后台所识别的键值对
				+ "filename=\"" + mFileinfo.getEncodedName() + "\"" + "\r\n");
		sb.append(new StringBuilder().append("Content-Type: */*").append("\r\n").toString()); // 表明文件类型
		sb.append("\r\n");
		return sb.toString();
	}
	
	private String buildPartFooter() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\n");
		sb.append("--" + "******" + "--" + "\r\n");
		return sb.toString();
	}
	
	protected String buildInfoUrl(FileInfo mFileinfo) {
		return "http://" + host
				+ "/GetFileinfo?fkey=" + mFileinfo.getFileKey()
				+ "&fn=" + mFileinfo.getEncodedName();
	}
	
	/**
	 * Any failure, including a parse error, returns null, which makes upload start again from 0.
	 */
	private OffsetInfo getOffset(FileInfo mFileinfo) {
		OffsetInfo result = null;
		HttpURLConnection connection = null;

		try {
			// 构造请求的URI.
			String uriInfo = this.buildInfoUrl(mFileinfo);
			URL url = new URL(uriInfo);

			if (url != null) {
				connection = (HttpURLConnection) url.openConnection();
				
				// cmwap,使用proxy方式请求
				if(this.useProxy) {
					connection.setRequestProperty("X-Online-Host", this.ipHost);
				}
				
				connection.setDoInput(true);
				connection.connect();

				InputStream responseInputStream = connection.getInputStream();
				result = FileListParser.parse(responseInputStream);

				Logger.debug("UpLoadFileTask", "getOffset: st=" + result.getSt() + ", fileUrl="
						+ result.getFileUrl());
				responseInputStream.close();
			}
		} catch (Exception e) {
			Logger.error("UpLoadFileTask", "[gomms]getOffset:" + e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	private boolean initFileInfo(String sPath) {
		File mFile = new File(sPath);

		mFileinfo = new FileInfo();
		String fname = truncateName(mFile.getName());
		String encoded = urlEncode(fname);
		mFileinfo.setEncodedName(encoded);
		mFileinfo.setFileName(mFile.getName());
		mFileinfo.setFileSize(mFile.length());
		mFileinfo.setFilePath(sPath);

		return true;
	}

	private String truncateName(String originalName) {
		String result = originalName;
		// Example: a 60-character name ending in ".png" becomes its first 50 characters plus
		// ".png".
		if (originalName.length() > 50) {
			int index = originalName.lastIndexOf(".");
			if (index != -1) {
				result = originalName.substring(0, 50) + originalName.substring(index);
			} else {
				result = originalName.substring(0, 50);
			}
		}
		return result;
	}

	public static String generateToken() {
		return Md5Util.generate();
	}

	private String urlEncode(String str) {
		return URLEncoder.encode(str);
	}

	private void releaseResources() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			Logger.error("UpLoadFileTask", "IOException on freeObject()!",e);
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	private void chooseHost() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty ISO code falls through to the second host.
		String country = telephonyManager.getNetworkCountryIso();
		if (country.equals("cn") || country.equals("hk") || country.equals("tw")
				|| country.equals("mo")) {
			this.host = "share-host.example";
		} else {
			this.host = "share-host-intl.example";
		}
	}

	/**
	 * 判断网络状态，调整每次上传的块大小
	 */
	private void detectNetwork() {
		String wap = NetworkUtil.getNetworkType(this.context);
		if (wap == "wifi") {
			splitBuffer = 20;
		}
		chooseProxy(wap);
		// After swap, host is the proxy used in URLs and ipHost the real host sent in
		// X-Online-Host.
		swap();
	}

	private void chooseProxy(String wap) {
		if (wap == "cmwap") {
			this.useProxy = true;
		}
	}

	private void swap() {
		if (this.useProxy) {
			String tmp = this.host;
			this.host = this.ipHost;
			this.ipHost = tmp;
		}
	}

	private void createProgressDialog() {
		progressDialog = new ProgressDialog(context, android.R.style.Theme_Panel);
		// The back key cannot close it; only the Cancel button, wired to UploadCancelListener,
		// stops the upload.
		progressDialog.setCancelable(false);

		progressDialog.setMessage(mFileinfo.getFileName());
		progressDialog.setButton(context.getString(R.string.btn_cancel),
				new UploadCancelListener(this));
		progressDialog.setTitle(R.string.share_theme_upload_connecting);
		progressDialog.setIcon(R.drawable.icon);
		// Maximum in KB, matching the values sent with progress code 1.
		progressDialog.setMax(totalKb);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
}
