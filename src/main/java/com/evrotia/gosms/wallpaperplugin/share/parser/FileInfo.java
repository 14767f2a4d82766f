/*
 * Holds what the upload code knows about one local file: its on-disk name, a shortened URL-encoded
 * name sent to the server, the upload key, the byte size and the path. UploadFileTask fills it
 * once and reads it when building URLs and bodies.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

public class FileInfo {
	private String fileName;
	private String encodedName;
	private String fileKey;
	private long fileSize;
	private String filePath;
	
	public String getEncodedName() {
		return encodedName;
	}
	public void setEncodedName(String encodedName) {
		this.encodedName = encodedName;
	}
	public String getFileKey() {
		return fileKey;
	}
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
