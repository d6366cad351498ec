/*
 * Hashes passwords into strings. The SHA-1 digest of a password becomes a DES or triple-DES key,
 * the password is encrypted under that key, and the SHA-1 digest of the ciphertext is turned into
 * text by the inherited toString. A system property read once at class load chooses the DES
 * variant and the matching SecretKeyFactory. isCorrect re-hashes a candidate and compares it with
 * a stored value, so the same variant must be in effect when storing and when checking.
 */
package com.zero.zeta.common.util.security.cipher;


import java.security.MessageDigest;
import java.security.spec.KeySpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class SHA1 extends BaseCrypt {
  private static SecretKeyFactory s_SecretKeyFactory;
    
  public static String getAlgorithm() {
    return  (s_bDES_EDE) ?  s_szDES_EDE : s_szDES;
  }


  /**
   * Returns null after printing the stack trace when any step throws; otherwise the result depends
   * only on the password bytes and the DES variant.
   */
  public static String encrypt(byte arrPassword[]) {
    if (arrPassword == null) {
      throw new IllegalArgumentException(
          "PasswordCrypt's encrypt : arrPassword argument is null");
    }
    byte [] DESKey = null;
    KeySpec keySpec = null;
    Cipher DESCipher;
    String szReturn = null;
    try {
      MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
      if (s_bDES_EDE) {
        DESKey = new byte[24];
        DESCipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

        System.arraycopy(msgDigest.digest(arrPassword), 0, DESKey, 0, 20);

        // pad the 20-byte SHA-1 digest up to the 24-byte triple-DES key length
        DESKey[20] = (byte)' ';
        DESKey[21] = (byte)' ';
        DESKey[22] = (byte)' ';
        DESKey[23] = (byte)' ';
        keySpec = new DESedeKeySpec(DESKey);
      } else {
        DESKey = new byte[8];

        DESCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        // The single-DES key is the 8 digest bytes at offsets 3 through 10.
        System.arraycopy(msgDigest.digest(arrPassword), 3, DESKey, 0, 8);
        keySpec = new DESKeySpec(DESKey);
      }
      DESCipher.init(Cipher.ENCRYPT_MODE,
          s_SecretKeyFactory.generateSecret(keySpec));

      // The earlier digest() call also reset msgDigest, so this digest covers only the ciphertext.
      szReturn = toString(msgDigest.digest(DESCipher.doFinal(arrPassword)));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return szReturn;
  }


  public static boolean isCorrect(String szInputPassword,
      String szEncryptedPassword)
  {
    if (szInputPassword == null || szEncryptedPassword == null) {
      throw new IllegalArgumentException(
          "PasswordCrypt's isCorrect : szInputPassword or" +
      " szEncryptedPassword argument is null");
    }
    // The input is encoded with the platform default charset and the stored value is trimmed, so
    // whitespace around the stored hash does not affect the match.
    return encrypt(szInputPassword.getBytes()).equals(
        szEncryptedPassword.trim());
  }


  private SHA1() {
  }


  public static void main(String args[]) throws Exception
  {
    System.out.println("Use " + getAlgorithm() + " algorithm for password encryption.");
    
    String nullstr = "";
    String pass1 = "1234567890";
    long start, end;
    
    start = System.nanoTime();
    String szResult0 = encrypt(nullstr.getBytes());
    String szResult1 = encrypt(pass1.getBytes());
    end   = System.nanoTime();
    System.out.println("null String => length "   + szResult0.length() + "  :" + szResult0 + ":");
    System.out.println("1234567890 =>  length "    + szResult1.length() + "  :" + szResult1 + ":");
    
    System.out.println(end-start);
  }


  /**
   * Boolean.getBoolean is true only when the property holds "true", ignoring case; this field is
   * declared above the static block so it is set before the block picks the factory.
   */
  private static boolean s_bDES_EDE =
      Boolean.getBoolean("cyberdigm.common.util.PasswordCrypt.useDES-EDE");

  static {
    try {
      if (s_bDES_EDE) {
        s_SecretKeyFactory= SecretKeyFactory.getInstance("DESede");
      } else {
        s_SecretKeyFactory= SecretKeyFactory.getInstance("DES");
      }
    }
    catch (Exception oException) {
      System.err.println(new Date() +
          " PasswordCrypt's static initializer : " + oException.getMessage());
    }
  }

  private static final String s_szDES = "DES";

  private static final String s_szDES_EDE = "DES-EDE(triple-DES)";
}
