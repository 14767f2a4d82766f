package com.evrotia.gosms.wallpaperplugin.share.parser;

/**
 * Receives one of 1, -1, 0, 503 or 500 from QueryStatusTask.
 */
public interface QueryCallback {
	/**
	 * this method will be called by a QueryStatusTask object which has been
	 * previously called setCallback() as callback.
	 * 
	 * @param task The task object which has called this method.
	 * @param code The query result code.
	 * 
	 */
	public void onResult(QueryStatusTask task, int code);
}
