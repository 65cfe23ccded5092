/*
 * Percent-encodes each char above 127 as UTF-8 and copies ASCII through unchanged, so existing
 * "%20", "?" or "&" stay as they are. Null input yields "".
 */
package com.bravalor.hsh.trafficpartner.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地址中的中文字符转码
 */
public class IsChineseOrNot {

	/**
	 * 将地址中的中文（非ASCII）字符按UTF-8编码，其余字符不变
	 */
	public static String isChinese(String url) {
		if (url == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 127) {
				try {
					// Example: "中" becomes "%E4%B8%AD", one escape per UTF-8 byte.
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported on the Java platform, so this branch is not
					// reached in practice.
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
