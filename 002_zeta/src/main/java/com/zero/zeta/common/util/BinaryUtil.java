package com.zero.zeta.common.util;

import com.zero.zeta.common.util.security.cipher.MD5;

/**
 * <pre>
 * byte 배열을 다루는 함수 모음
 * </pre>
 */
public class BinaryUtil {

	/**
	 * byte 배열을 16진수 문자열로
	 */
	public static String byteToHex(byte[] data) {
		return MD5.bytes2HexStr(data);
	}

	/**
	 * 문자열의 byte 를 16진수 문자열로
	 */
	public static String stringToHex(String data) {
		return byteToHex(data.getBytes());
	}

	/**
	 * 버퍼를 0x00 으로 비우고 같은 버퍼를 돌려준다
	 */
	public static byte[] clearBuffer(byte[] buffer) {
		Util.clearBytes(buffer);
		return buffer;
	}

	/**
	 * big-endian byte 배열을 int 로
	 */
	public static int byteToInt(byte[] data) {
		int result = 0;
		for (int i = 0; i < data.length; i++) {
			result = (result << 8) | (data[i] & 0xff);
		}
		return result;
	}

	/**
	 * 모든 byte 가 0x00 인지
	 */
	public static boolean isNull(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0x00) {
				return false;
			}
		}
		return true;
	}
}
