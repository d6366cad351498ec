/*
 * Computes MD5 digests of strings through one shared MessageDigest and renders byte arrays as
 * lowercase hex; main prints the hex digest of its first argument.
 */
package com.zero.zeta.common.util.security.cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    static MessageDigest m_oMD = null;

    static {
        try {
            m_oMD = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {}
    }

    /**
     * Synchronized because every call shares m_oMD; reset clears any leftover state first. The
     * string is encoded with the platform default charset.
     */
    public static synchronized byte[] digest(String str) {
        m_oMD.reset();
        byte bytes[] = str.getBytes();
        m_oMD.update(bytes);
        return m_oMD.digest();
    }

    final static char HEX[] = 
        { '0', '1', '2', '3', '4', '5','6', '7','8', '9', 'a', 'b','c', 'd', 'e', 'f'};
    public final static String bytes2HexStr(byte[] raw) {
        int len = raw.length;
        StringBuffer hexStr = new StringBuffer(2*len);

        for (int i = 0; i< len; i++) {
            // The byte widens to a sign-extended int, so the mask keeps only the high nibble:
            // (byte)0xAB gives 'a', then 'b' from the next line.
            hexStr.append(HEX[(raw[i] >>> 4) & 0x0f]);
            hexStr.append(HEX[raw[i] & 0x0f]);
        }
        return hexStr.toString();
    }
    
    public static void main(String args[])
    {
        System.out.println(bytes2HexStr(MD5.digest(args[0])));
    }
    
}
