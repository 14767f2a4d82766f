/*
 * Server reply for a resumable upload: bytes already received (st) and the stored file's URL.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

public class OffsetInfo {
	private long st;
	private String fileUrl;
	
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public long getSt() {
		return st;
	}
	public void setSt(long st) {
		this.st = st;
	}
}
