/*
 * Makes short hex tokens: md5 hashes a string's UTF-8 bytes and keeps 16 of the 32 hex digits, and
 * generate hashes the current time joined with a random int to make an upload key.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Md5Util {
	public static String generate() {
		long millisTime = System.currentTimeMillis();
		Random random = new Random();
		int randomInt = random.nextInt();
		String hashSeed = new StringBuffer().append(millisTime).append(randomInt).toString();
		
		return md5(hashSeed);
	}
	
	public static String md5(String seed) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(seed.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
        byte[] data = md5.digest();
        
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
        	// Pads one-digit bytes with a leading zero so the hex string is always 32 characters
        	// long.
        	if (Integer.toHexString(0xFF & data[i]).length() == 1) {
        		buf.append("0").append(Integer.toHexString(0xFF & data[i]));
        	} else {
        		buf.append(Integer.toHexString(0xFF & data[i]));
        	}
        }
        
        // Keeps characters 8 to 23, the middle 16 digits, in upper case.
        return buf.substring(8, 24).toUpperCase();
	}
}
