/*
 * Verifies a SHA1withRSA signature over the UTF-8 bytes of content using a Base64 X.509 public
 * key.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import com.lantalio.pay.inner.utils.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝结果验签
 */
public class Rsa {

    /**
     * SHA1WithRSA验签
     *
     * @param publicKey Base64编码的X.509公钥
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Any failure, whether a bad key, bad Base64 or an unsupported algorithm, gives false, so
        // false does not tell a wrong signature apart from a setup error.
        try {
            PublicKey pubKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
