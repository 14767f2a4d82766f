/*
 * Appends text lines to a fixed-size circular log file under Const.IMAGE_FILE_PATH. The first 4
 * bytes hold the next write offset as an int, and data fills bytes 4 to 10239, wrapping back to 4
 * at the end. write holds a lock and rewrites the header after each message.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import com.evrotia.gosms.wallpaperplugin.constant.Const;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 异常信息记录类
 */
public class ErrorLogWriter {
	private static final int SIZE_LIMIT = 10240;
	
	/**
	 * Read back from the file's header when it is opened, so a new writer goes on where the last
	 * one stopped.
	 */
	private int offset = 4;
	private RandomAccessFile logFile = null;
	private Object lock = new Object();
	private StringBuilder builder = new StringBuilder();
	
	public ErrorLogWriter() {
		try {
			File file = new File(Const.IMAGE_FILE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {}
	}
	
	public boolean write(String message) {
		synchronized (lock) {
			if ((message == null) || (logFile == null && !openFile())) {
				return false;
			}
			byte[] buffer = (message + "\n").getBytes();
			int totalLength = buffer.length;
			int length = totalLength;
			
			// Example: at offset 10000, a 500-byte line writes 240 bytes there, wraps to 4, writes
			// the remaining 260 bytes and stores offset 264.
			int size = SIZE_LIMIT - offset;
			boolean success = false;
			
			try {
				while (length > 0) {
					if (size > length) {
						size = length;
					}
					logFile.seek(offset);
					logFile.write(buffer, totalLength - length, size);
					offset += size;
					if (offset >= SIZE_LIMIT) {
						offset = 4;
					}
					success = true;
					
					length -= size;
					size = SIZE_LIMIT;
				}
				logFile.seek(0);
				logFile.writeInt(offset);
			} catch (Exception e) {
				// Reopening re-reads the stored offset, so the next write starts from the last
				// saved position.
				openFile();
				return false;
			}
			return success;
		}
	}
	
	private boolean openFile() {
		try {
			if (logFile != null) {
				logFile.close();
				logFile = null;
			}
			logFile = new RandomAccessFile(Const.IMAGE_FILE_PATH + "wallpapererr.log", "rw");
			if (logFile.length() >= 4) {
				offset = logFile.readInt();
			}
			return true;
		} catch (Exception e) {
			logFile = null;
			return false;
		}
	}
}
