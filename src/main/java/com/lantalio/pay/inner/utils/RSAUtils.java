/*
 * Builds an RSA public key from decimal modulus and exponent strings and encrypts bytes with it
 * using PKCS#1 v1.5 padding, returning the ciphertext as single-line Base64.
 */
package com.lantalio.pay.inner.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密
 */
public class RSAUtils {

    /**
     * 由十进制的模和指数生成公钥
     */
    public static RSAPublicKey getPublicKey(String modulus, String exponent) throws Exception {
        // BigInteger(String) parses base 10, so hexadecimal input throws NumberFormatException.
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
    }

    /**
     * 公钥加密，结果为Base64字符串
     */
    public static String encryptByPublicKey(byte[] data, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal accepts at most the key size in bytes minus 11, for example 117 bytes for a
        // 1024-bit key; longer data throws.
        return Base64.encode(cipher.doFinal(data));
    }
}
