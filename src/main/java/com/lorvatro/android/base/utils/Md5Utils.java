/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters, two per byte, high half first.
 */
package com.lorvatro.android.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Utils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 字符串（UTF-8）的MD5值，32位小写十六进制
	 */
	public static String getMd5String(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The mask is needed because bytes are signed: for 0xff, b >> 4 is -1, masking
				// gives 15, and so the byte prints as "ff".
				sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
