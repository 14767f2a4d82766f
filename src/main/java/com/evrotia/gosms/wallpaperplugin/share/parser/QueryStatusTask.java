/*
 * Asks the server about one theme id with an HTTP GET and reports a small result code.
 * execute(themeId) shows a spinner dialog in onPreExecute, query runs in the background and reads
 * the reply, and onPostExecute dismisses the dialog and passes the code to the QueryCallback. The
 * connection field is shared by query and handleResponse, which must read the body before query's
 * finally disconnects it. Cancelling through the dialog ends in onCancelled, which only closes the
 * dialog, so the callback is not told.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class QueryStatusTask extends AsyncTask<Integer, Object, Integer> {
	private ProgressDialog progressDialog;
	private QueryCallback callback;
	private Context context;
	private HttpURLConnection connection = null;
	private String host = "share-host.example";
	/**
	 * Stays -1 until query runs; callbacks read it through getThemeId to know which theme a code
	 * belongs to.
	 */
	private int themeId = -1;
	
	protected String responseText;
	
	public QueryStatusTask(Context context) {
		this.context = context;
	}
	
	public void setCallback(QueryCallback callback) {
		this.callback = callback;
	}
	
	public int getThemeId() {
		return this.themeId;
	}
	
	protected Integer query(Integer... themeIds) {
		
		int result = 0;
		// Only the first id is used; any further ones are ignored.
		themeId = themeIds[0];
		
		try {
			String queryUrl = buildUrl(themeId);
			URL url = new URL(queryUrl);
			
			if (url != null) {
				connection = (HttpURLConnection) url.openConnection();
				
				// cmwap,使用proxy方式请求
				if(isCmwap()) {
					// On cmwap buildUrl points at the fixed proxy address, and this header names
					// the real host.
					connection.setRequestProperty("X-Online-Host", this.host);
				}
				
				connection.setConnectTimeout(10000);
                connection.setDoInput(true); 
                connection.setDoOutput(false); 
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                
                connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
                connection.setRequestProperty("Charset", "UTF-8"); 
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "******");
                
                // The code ends up 1, -1, 0, 503 or 500; any exception, such as a failed connect
                // after the 10-second timeout, becomes 500.
                result = handleResponse(connection.getResponseCode());
			} else {
				result = 500;
			}
		} catch (Exception e) {
			Logger.error("QueryStatusTask","Exception on sending file! ",e);
			result = 500;
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
		} 
		return result;
	}
	
	protected String buildUrl(int themeId) {
		return isCmwap() ? ("http://10.0.0.172" + "/SmsGetFile/SearchThemes?sort=1&key=" + themeId)
				: ("http://" + host + "/SmsGetFile/SearchThemes?sort=1&key=" + themeId);
	}
	
	private boolean isCmwap() {
		return (NetworkUtil.getNetworkType(context) == "cmwap");
	}
	
	private int handleResponse(int responseCode) throws IOException {
		int result = 0;
		switch (responseCode) {
		case HttpURLConnection.HTTP_OK:
			InputStream responseInputStream = connection.getInputStream();
			InputStreamReader responseByteStream = new InputStreamReader(responseInputStream, "utf-8");
			BufferedReader br=new BufferedReader(responseByteStream);
			// Only the first body line counts: "1" gives 1, "-1" gives -1, other text 0. An empty
			// body makes readLine return null, so equals throws and query reports 500.
			responseText = br.readLine();
			
			responseInputStream.close();
			
			if (responseText.equals("1")) {
				result = 1;
			} else if (responseText.equals("-1")) {
				result = -1;
			} else {
				result = 0;
			}
			break ;
		case HttpURLConnection.HTTP_UNAVAILABLE:
			result = 503;
			responseText = "503";
			break;
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
		// Any status other than 200 and 503, such as 404, is reported as 500.
		default:
			result = 500;
			responseText = "500";
			break;
		}
		
		return result;
	}
	
	protected void onResult(Integer result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			callback.onResult(this, result);
		}
	}

	@Override
	protected Integer doInBackground(Integer... param) {
		return query(param);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context, android.R.style.Theme_Panel);
		progressDialog.setTitle(R.string.share_theme_dlg_query_title);
		progressDialog.setMessage(context.getString(R.string.share_theme_dlg_query_message));
		progressDialog.setCancelable(true);
		progressDialog.setButton(context.getString(R.string.btn_cancel), new QueryCancelListener(this));
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected void onCancelled() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onCancelled();
	}

}
