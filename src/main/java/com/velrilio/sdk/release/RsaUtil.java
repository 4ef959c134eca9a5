/*
 * Wraps the Java security API for RSA: generating 2048-bit key pairs, turning keys into Base64
 * text and back (X.509 for public keys, PKCS#8 for private keys), and creating and checking
 * SHA256withRSA signatures over UTF-8 text or raw bytes. Signatures travel as Base64 strings, so
 * the output of sign is what verify takes as signatureBase64. The catch blocks print a stack trace
 * only in debug mode and then return null or false.
 */
package com.velrilio.sdk.release;

import android.util.Base64;

import com.velrilio.sdk.common.logger.LogFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA util
 */
public final class RsaUtil {

    /**
     * signature algorithm
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    /**
     * key algorithm
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * key size
     */
    public static final int KEY_SIZE = 2048;

    /**
     * 生成2048位RSA密钥对
     * Generate a 2048 RSA key pair.
     *
     * @return new key-pair instance
     */
    public static KeyPair generateKeyPair() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            keyPairGenerator.initialize(KEY_SIZE);
            return keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        // Reached only when the RSA algorithm is unavailable.
        return null;
    }

    /**
     * 从Base64编码的字符恢复公钥
     * Recover public key from Base64 encoded string.
     *
     * @param base64 Base64-encoded public key string.
     * @return new public key instance.
     */
    public static PublicKey parsePublicKey(String base64) {
        try {
            // Decoding with Base64.DEFAULT accepts the line breaks that encodeToString with
            // DEFAULT inserts, so output from encodePublicKey parses back here.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            // Malformed Base64 raises IllegalArgumentException, which neither catch handles, so it
            // reaches the caller.
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (InvalidKeySpecException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 对字符进行URL形式的编码
     * Encode string as URL format.
     *
     * @param dataString original string
     * @return encoded string.
     */
    public static String urlEncode(String dataString) {
        // The single-argument overload uses the platform's default charset; a space becomes '+'.
        return URLEncoder.encode(dataString);
    }

    public static String sign(String dataString, PrivateKey key) {
        // Text is signed as its UTF-8 bytes, so verify gets a match only for the same string.
        return sign(dataString.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String sign(byte[] dataBytes, PrivateKey key) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            // A fresh Signature is created on each call, so no state is shared between calls;
            // initSign and update must both come before sign.
            signature.initSign(key);
            signature.update(dataBytes);
            byte[] sign = signature.sign();
            // With Base64.DEFAULT, the output wraps with a newline every 76 characters.
            return Base64.encodeToString(sign, Base64.DEFAULT);
        } catch (Exception e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            // Any exception, including one from an unsuitable key, gives null.
            return null;
        }
    }

    public static boolean verify(String dataString, String signatureBase64, PublicKey key) {
        return verify(dataString.getBytes(StandardCharsets.UTF_8), signatureBase64, key);
    }

    public static boolean verify(byte[] dataBytes, String signatureBase64, PublicKey key) {
        try {
            byte[] signedBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(key);
            signature.update(dataBytes);
            // false covers both a mismatch and any error, such as a wrong key type, and callers
            // cannot tell the two apart.
            return signature.verify(signedBytes);
        } catch (Exception e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static String encodePublicKey(PublicKey publicKey) {
        // For an RSA public key, getEncoded yields the X.509 bytes that parsePublicKey expects.
        return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
    }

    public static String encodePrivateKey(PrivateKey privateKey) {
        // For an RSA private key, getEncoded yields the PKCS#8 bytes that parsePrivateKey expects.
        return Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);
    }

    public static PrivateKey parsePrivateKey(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (InvalidKeySpecException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
