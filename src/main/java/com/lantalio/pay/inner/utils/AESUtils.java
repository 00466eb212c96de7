/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a key from the caller and
 * one fixed IV shared by all three methods. encrypt takes text as UTF-8, encryptBytes takes raw
 * bytes, and decrypt turns ciphertext back into UTF-8 text. Text made by encrypt therefore comes
 * back unchanged through decrypt with the same key. No method throws the listed crypto errors: the
 * encrypt methods log them and return null, and decrypt logs them and returns an empty string.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * decrypt must use the same IV as the encrypt methods, so all three read this field;
     * getBytes() with no argument uses the platform default charset.
     */
    private static byte[] iv = "01M2w3q4b5c6t7k8".getBytes();

    public AESUtils() {
    }

    public static byte[] encrypt(String content, byte[] keyword) {
        try {
            // The key must be 16, 24 or 32 bytes long; any other length fails at init with
            // InvalidKeyException, which is logged and leads to a null result.
            SecretKeySpec es = new SecretKeySpec(keyword, "AES");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, es, paramSpec);
            // The output is the UTF-8 length rounded up to the next multiple of 16, with a whole
            // extra block when it is already a multiple; for example, 5 bytes give 16 and 16 bytes
            // give 32.
            byte[] result = ecipher.doFinal(content.getBytes("UTF-8"));
            return result;
        } catch (NoSuchAlgorithmException ex) {
            QLog.e("AESClientUtil.encrypt() is NoSuchAlgorithmException", ex);
        } catch (NoSuchPaddingException ex) {
            QLog.e("AESClientUtil.encrypt() is NoSuchPaddingException", ex);
        } catch (InvalidKeyException ex) {
            QLog.e("AESClientUtil.encrypt() is InvalidKeyException", ex);
        } catch (IllegalBlockSizeException ex) {
            QLog.e("AESClientUtil.encrypt() is IllegalBlockSizeException", ex);
        } catch (BadPaddingException ex) {
            QLog.e("AESClientUtil.encrypt() is BadPaddingException", ex);
        } catch (InvalidAlgorithmParameterException ex) {
            QLog.e("AESClientUtil.encrypt() is InvalidAlgorithmParameterException", ex);
        } catch (UnsupportedEncodingException ex) {
            QLog.e("AESClientUtil.encrypt() is UnsupportedEncodingException", ex);
        }

        // Reached only after one of the exceptions above was logged, so callers must handle null.
        return null;
    }

    public static byte[] encryptBytes(byte[] content, byte[] keyword) {
        try {
            SecretKeySpec es = new SecretKeySpec(keyword, "AES");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, es, paramSpec);
            // Same steps as encrypt without the text encoding, which is why there is no
            // UnsupportedEncodingException case.
            byte[] result = ecipher.doFinal(content);
            return result;
        } catch (NoSuchAlgorithmException ex) {
            QLog.e("AESClientUtil.encrypt() is NoSuchAlgorithmException", ex);
        } catch (NoSuchPaddingException ex) {
            QLog.e("AESClientUtil.encrypt() is NoSuchPaddingException", ex);
        } catch (InvalidKeyException ex) {
            QLog.e("AESClientUtil.encrypt() is InvalidKeyException", ex);
        } catch (IllegalBlockSizeException ex) {
            QLog.e("AESClientUtil.encrypt() is IllegalBlockSizeException", ex);
        } catch (BadPaddingException ex) {
            QLog.e("AESClientUtil.encrypt() is BadPaddingException", ex);
        } catch (InvalidAlgorithmParameterException ex) {
            QLog.e("AESClientUtil.encrypt() is InvalidAlgorithmParameterException", ex);
        }

        return null;
    }

    public static String decrypt(byte[] value, byte[] keyword) {
        // Any failure leaves this initial value as the result instead of throwing; failures
        // include a wrong key, bad padding, or input whose length is not a multiple of 16.
        String strDecrypted = "";

        try {
            SecretKeySpec key = new SecretKeySpec(keyword, "AES");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            byte[] decrypted = cipher.doFinal(value);
            strDecrypted = new String(decrypted, "UTF-8");
        } catch (Exception ex) {
            QLog.e("decrypt() is err", ex);
        }

        return strDecrypted;
    }
}
