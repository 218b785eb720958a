package org.valtebex.sas.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a string with MD5 and returns it as lowercase hex.
 */
public class Md5Encrypt {

    // Fuctions to Encrypt

    /**
     * Returns the String Encrypted MD5
     * @param  s String that you like Encrypt
     * @return   String Encrypted 
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] bytes = digest.digest();
            int len = bytes.length;
            // Sixteen digest bytes give 32 hex characters, two per byte.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Masking drops sign extension, so byte 0xA3 gives "a" then "3".
                sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable.
        return null;
    }
}
