/*
 * DES helpers for strings. encode encrypts the UTF-8 bytes and returns lowercase hex, and decode
 * reverses it but returns its input unchanged when the input is not hex or fails to decrypt under
 * the key. Both build a fresh Cipher from the key on every call.
 */
package com.lorvatro.android.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密工具类（DES）
 */
public class CyptoUtils {

	/**
	 * 用key对data做DES加密，返回十六进制密文，decode可还原
	 */
	public static String encode(String key, String data) {
		if (data == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"))) {
				// Each byte becomes two hex digits, and a negative byte prints as its unsigned
				// value, e.g. -1 as ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用key对十六进制密文做DES解密；data不是有效密文时原样返回
	 */
	public static String decode(String key, String data) {
		if (data == null) {
			return null;
		}
		byte[] bytes = hexToBytes(data);
		if (bytes == null || bytes.length == 0) {
			// Odd length, non-hex characters or empty text return data untouched.
			return data;
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "UTF-8");
		} catch (GeneralSecurityException e) {
			return data;
		} catch (UnsupportedEncodingException e) {
			return data;
		}
	}

	/**
	 * 用key生成的DES密钥初始化的加密或解密器
	 */
	private static Cipher cipher(int mode, String key) throws GeneralSecurityException, UnsupportedEncodingException {
		SecretKey secretKey = SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, secretKey);
		return cipher;
	}

	/**
	 * 十六进制串转字节，格式不对返回null
	 */
	private static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			// Example: "a3" gives high 10 and low 3, so the byte is 0xa3, stored as -93.
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
