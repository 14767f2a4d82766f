/*
 * Uploads a theme file with its text metadata to a fixed host, reusing UploadFileTask's resumable
 * flow with other endpoints. A metadata block is written before the multipart header, and the JSON
 * reply's id and url are stored back into the ThemeInfo. adjustLength and writeBody both use
 * metaString, so the declared length and the written bytes agree.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.content.Context;
import android.os.Handler;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.share.ThemeInfo;

import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPublicThemeTask extends UploadFileTask {
	
	private static final String CRLF = new String(new byte[] {0x0D, 0x0A});
	private static final String PART_FORMAT = "%1$s=%2$s" + CRLF;
	
	private ThemeInfo themeInfo;
	private int metaLength = 0;
	private String metaString;
	
	public UploadPublicThemeTask(Handler handler, ThemeInfo themeInfo, Context context) {
		// A null themeInfo gives an empty path, so the file size reads as 0.
		super(handler, themeInfo == null ? "" : themeInfo.getSourceUrl(), context);
		
		this.themeInfo = themeInfo;
		
		if (themeInfo == null) {
			Logger.error("UploadPublicThemeTask", "Argument 'themeInfo' is null in " +
					"UploadPublicThemeTask()");
		} else {
			this.metaString = this.buildMeta();
			// Replaces the host picked by country; detectNetwork, run later, can still swap it for
			// the proxy.
			this.host = "share-host.example";
		}
	}
	
	@Override
	protected String buildBaseUrl() {
		return "http://" + this.host + "/SmsGetFile/UploadTheme?";
	}
	
	@Override
	protected String buildInfoUrl(FileInfo mFileinfo) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(host).append("/SmsGetFile/GetFileinfo?")
				.append("sort=1")
				.append("&fkey=" + mFileinfo.getFileKey())
				.append("&fn=" + mFileinfo.getEncodedName());
		
		return sb.toString();
	}
	
	@Override
	protected int adjustLength(int contentLength) {
		// compute meta string's length.
		if (this.metaString == null) {
			this.metaString = this.buildMeta();
		}
		if (this.metaString != null) {
			// add 2 bytes for the length header that writeUTF() writes before the string.
			metaLength = this.utf8Length(this.metaString) + 2;
			contentLength += metaLength;
		}
		return super.adjustLength(contentLength);
	}
	/**
	 * Counts bytes as writeUTF encodes them: a zero char or chars up to 0x7FF take two, others
	 * including each surrogate half three; "aé" gives 3.
	 */
	private int utf8Length(String str) {
		int count = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			int c = str.charAt(i);
			if (c > 0 && c <= 0x7f) {
				count++;
			} else if (c <= 0x7ff) {
				count += 2;
			} else {
				count += 3;
			}
		}
		return count;
	}
	
	@Override
	protected void writeBody(DataOutputStream outputStream, String partStart, String partEnd) 
			throws IOException {
		if (metaString != null) {
			// Written before the multipart header on every attempt, resumes included, and
			// adjustLength counts it each time.
			outputStream.writeUTF(metaString);
			outputStream.flush();
		}
		
		super.writeBody(outputStream, partStart, partEnd);
		headerLength=metaLength;
	}
	
	private String buildMeta() {
		if (themeInfo == null) {
			return null;
		} else {
			StringBuffer metaBuilder = new StringBuffer();
			
			// Each field becomes one key=value line, e.g. name Blue gives "tn=Blue" plus CRLF; a
			// blank line ends the block.
			metaBuilder.append(String.format(PART_FORMAT, "tn", this.themeInfo.getName()))
					.append(String.format(PART_FORMAT,
							"intro", this.themeInfo.getDescription()))
					.append(String.format(PART_FORMAT,
							"au", this.themeInfo.getTitle()))
					.append(String.format(PART_FORMAT,
							"label", this.themeInfo.getTags()))
					.append(String.format(PART_FORMAT,
							"vps", this.themeInfo.serialize()))
					.append(CRLF);
			
			return metaBuilder.toString();
		}
	}
	
	@Override
	protected void setUploadResult(String rawResponseString) {
		// Keeps the text from the first '{' to the last '}'. With no '{' or a null reply this
		// throws; upload catches it, uploadResult stays null and the upload is retried.
		String jsonStr = rawResponseString.substring(rawResponseString.indexOf('{'), rawResponseString.lastIndexOf('}') + 1);
		Logger.debug("UploadPublicThemeTask", "JSON String: " + jsonStr);

		String id = null;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			id = jobj.getString("id");
			this.uploadResult = jobj.getString("url");
		} catch (JSONException e) {
			Logger.error("UploadPublicThemeTask", "JSONException on parsing rawResponseString!");
			this.uploadResult = null;
		}
		
		if (this.themeInfo != null) {
			int nId;
			try {
				// A missing id makes parseInt(null) throw as well, so the server id becomes -1.
				nId = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				Logger.error("UploadPublicThemeTask", "NumberFormatException on parsing id from JSON String.");
				nId = -1;
			}
			
			this.themeInfo.setServerId(nId);
			// Stores the url, or null when the JSON could not be read.
			this.themeInfo.setCallbackUrl(this.uploadResult);
		} else {
			Logger.warn("UploadPublicThemeTask", "No PublicThemeInfo object found to save server's " +
					"message.");
		}
	}

}
