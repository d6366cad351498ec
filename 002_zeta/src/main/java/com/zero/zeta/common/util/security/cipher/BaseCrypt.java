/*
 * Supplies a static toString that passes a byte array to MD5.bytes2HexStr.
 */
package com.zero.zeta.common.util.security.cipher;

/**
 * 암호화 클래스들의 기반
 */
public abstract class BaseCrypt {

  protected BaseCrypt() {
  }

  public static String toString(byte[] raw) {
    return MD5.bytes2HexStr(raw);
  }
}
