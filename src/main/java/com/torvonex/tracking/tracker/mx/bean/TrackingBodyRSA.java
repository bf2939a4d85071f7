/*
 * Body variant that encrypts the bytes with a fresh random key on each call. It then RSA-encrypts
 * that key with pk, a Base64 public key, and keeps the result in enInfo. Errors in key parsing or
 * encryption are rethrown as RuntimeException.
 */
package com.torvonex.tracking.tracker.mx.bean;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import unnamed.AppUtils;

public class TrackingBodyRSA extends TrackingBody {

    public RSA enInfo;

    @Override
    public void setRawDate(byte[] rawData, boolean individualKey, String pk) {
        //use a random key
        String randomKey = AppUtils.bytesToHex(randomBytes(32));
        if (individualKey) {
            // key holds the random key here, not pk.
            this.key = randomKey;
        }
        this.data = AppUtils.encryptWithKey(rawData, randomKey);

        //随机密钥（hexString）和加密信息
        RSA rsa = new RSA();
        enInfo = rsa;
        rsa.version=1;
        rsa.pKVersion = 1;

        byte[] secretByte;
        byte[] keyStr;
        try {
            // RSA encrypts the 64 UTF-8 bytes of the hex text, not the 32 raw random bytes.
            keyStr =  randomKey.getBytes("utf-8");

            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            PublicKey publicKey;
            try {
                byte[] publicKeyBytes = pk.getBytes("UTF-8");
                publicKeyBytes = Base64.decode(publicKeyBytes, Base64.NO_WRAP);
                // pk must decode to an X.509 SubjectPublicKeyInfo encoding.
                KeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                publicKey = keyFactory.generatePublic(keySpec);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            secretByte = cipher.doFinal(keyStr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The ciphertext is Base64-encoded with no line breaks.
        rsa.k= new String(Base64.encode(secretByte, Base64.NO_WRAP));
    }

    /**
     * A new SecureRandom is created on each call; a negative len throws.
     */
    public static byte[] randomBytes(int len) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[len];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    public static class RSA {
        public int version;
        public String k;
        public int pKVersion;
    }

}
