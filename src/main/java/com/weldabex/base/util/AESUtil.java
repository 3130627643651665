/*
 * Encrypts and decrypts strings with AES in CBC mode without cipher padding, moving ciphertext as
 * Base64 text. A static block picks a debug or release key and IV pair once, at class load, from
 * TLGlobalDefineProxy.isDebug(). encrypt and decrypt share that pair, while decryptWithKey takes a
 * caller-supplied key that also serves as the IV. Because the cipher adds no padding, encrypt
 * zero-fills input up to a block boundary, and decrypted text keeps those trailing zero bytes.
 */
package com.weldabex.base.util;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Each key and IV string is 16 single-byte characters, so getBytes yields the 16-byte key for
     * AES-128 and the 16-byte IV that CBC requires.
     */
    private static final String DEV_KEY = "DEBUG_AES_KEY_16";

    private static final String DEV_IV = "DEBUG_AES_KEY_16";

    private static final String RELEASE_KEY = "RELEASE_AESKEY16";
    private static final String RELEASE_IV = "RELEASE_AESKEY16";

    private static String key;
    private static String iv;

    static {
        // Evaluated once per class load; later changes to the debug flag do not switch the key.
        if (TLGlobalDefineProxy.isDebug()) {
            key = DEV_KEY;
            iv = DEV_IV;
        } else {
            key = RELEASE_KEY;
            iv = RELEASE_IV;
        }
    }

    public static String encrypt(String sSrc) throws Exception {
        try {
            String sKey = key;
            String sIv = iv;

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = sSrc.getBytes();
            int plaintextLength = dataBytes.length;
            // Rounds up to the next multiple of the block size: with 16-byte blocks, 20 bytes
            // become 32, an exact multiple such as 32 stays 32, and empty input stays 0.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // New Java arrays are zero-filled, so the bytes past the copied input act as zero
            // padding.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            SecretKeySpec keySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(sIv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

            byte[] encrypted = cipher.doFinal(plaintext);

            return Base64.encode(encrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String sSrc) throws Exception {
        try {
            String sKey = key;
            String sIv = iv;
            // The decoded bytes must form a whole number of 16-byte blocks, because NoPadding
            // makes doFinal throw on a partial block.
            byte[] encrypted1 = Base64.decode(sSrc);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(sIv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

            byte[] original = cipher.doFinal(encrypted1);

            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public static String decryptWithKey(String key, String sSrc) throws Exception {
        byte[] encrypted1 = Base64.decode(sSrc);

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        // The same key bytes double as the IV, so key must be exactly 16 bytes for init to accept
        // both specs.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(key.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

        byte[] original = cipher.doFinal(encrypted1);

        return new String(original);
    }

}
