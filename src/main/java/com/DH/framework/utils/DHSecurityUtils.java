package com.dh.framework.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import com.dh.logsdk.log.Log;

/**
 * Digests the SDK signs its requests with, and the RSA the login encrypts passwords with.
 */
public class DHSecurityUtils {

    /** The lower-case hex MD5 of the text's UTF-8 bytes; "" for null. */
    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA with a public key the server sends as modulus and exponent. */
    public static class RSAUtils {

        /** The public key of modulus and exponent, each written in the given radix; null when they are not numbers. */
        public static PublicKey getPublicKey(String modulus, int modulusRadix, String exponent, int exponentRadix) {
            try {
                RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, modulusRadix), new BigInteger(exponent, exponentRadix));
                return KeyFactory.getInstance("RSA").generatePublic(spec);
            } catch (Exception e) {
                Log.e("RSAUtils getPublicKey: " + e);
                return null;
            }
        }

        public static void printPublicKeyInfo(PublicKey publicKey) {
            if (publicKey instanceof RSAPublicKey) {
                RSAPublicKey key = (RSAPublicKey) publicKey;
                Log.d("RSA public key: modulus " + key.getModulus().bitLength() + " bits, exponent " + key.getPublicExponent());
            }
        }

        /** data encrypted with PKCS#1 padding; null on failure. */
        public static byte[] encryptDataWithPadding(byte[] data, PublicKey publicKey) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return cipher.doFinal(data);
            } catch (Exception e) {
                Log.e("RSAUtils encrypt: " + e);
                return null;
            }
        }
    }
}
