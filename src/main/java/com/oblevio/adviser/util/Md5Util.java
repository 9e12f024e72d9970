/*
 * Hashes a string with MD5 over its bytes in the platform default charset and returns the 16-byte
 * digest as 32 lowercase hex characters; any exception is printed and gives null.
 */
package com.oblevio.adviser.util;

import java.security.MessageDigest;

/**
 * md5工具类
 */
public class Md5Util {
	/**
	 * 计算md5摘要，返回十六进制字符串
	 * 
	 * @param in 输入字符串
	 * @return String
	 */
	public static final String md5Hex(String in) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = in.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				// >>> 4 followed by & 0xf selects the high nibble even for negative bytes; 0xAB
				// yields 'a' then 'b'.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
