/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptionUtils {

	/**
	 * MD5加密，返回32位小写十六进制字符串
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0–255, so -1 prints as "ff". %02x
				// keeps the leading zero, so 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null argument or a missing algorithm yields an empty string instead of an
			// exception.
			return "";
		}
	}
}
