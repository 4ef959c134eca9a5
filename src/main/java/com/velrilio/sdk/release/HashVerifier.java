/*
 * Computes hex digests of files, byte arrays and strings with MD5, SHA-1, SHA-256 or SHA-512 and
 * compares them with expected hex strings. The named helpers fix an algorithm and delegate to
 * fileDigest or digestBytes, the verify methods compare their result ignoring case, and toHex
 * turns digest bytes into two lowercase hex characters per byte. Missing input or a failed digest
 * makes digestBytes and fileDigest return null, which the verify methods turn into false.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.common.logger.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashVerifier {

    /**
     * Maps each constant to the algorithm name that MessageDigest.getInstance expects.
     */
    public enum HashAlgorithm {
        MD5("MD5"),
        SHA1("SHA-1"),
        SHA256("SHA-256"),
        SHA512("SHA-512");
        private final String algorithm;

        public String getAlgorithm() {
            return this.algorithm;
        }

        HashAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    public static String fileMd5(File file) {
        return fileDigest(file, HashVerifier.HashAlgorithm.MD5);
    }

    public static String fileSha1(File file) {
        return fileDigest(file, HashVerifier.HashAlgorithm.SHA1);
    }

    public static String fileSha256(File file) {
        return fileDigest(file, HashVerifier.HashAlgorithm.SHA256);
    }

    public static boolean verifyFileMd5(File file, String expectedHex) {
        return HashVerifier.verifyFileDigest(file, HashVerifier.HashAlgorithm.MD5, expectedHex);
    }

    public static boolean verifyBytesMd5(byte[] data, String expectedHex) {
        return HashVerifier.verifyBytesDigest(data, HashVerifier.HashAlgorithm.MD5, expectedHex);
    }

    public static boolean verifyFileSha256(File file, String expectedHex) {
        return HashVerifier.verifyFileDigest(file, HashVerifier.HashAlgorithm.SHA256, expectedHex);
    }

    public static boolean verifyBytesSha256(byte[] data, String expectedHex) {
        return HashVerifier.verifyBytesDigest(data, HashVerifier.HashAlgorithm.SHA256, expectedHex);
    }

    /**
     * Returns false for a null or empty expected value before the file is touched, and for a
     * missing file or read error; otherwise uppercase and lowercase expected hex both match.
     */
    public static boolean verifyFileDigest(File file, HashVerifier.HashAlgorithm algorithm, String expectedHex) {
        if ((null == expectedHex) || (expectedHex.isEmpty())) {
            return false;
        }
        String actual = HashVerifier.fileDigest(file, algorithm);
        if (null == actual) {
            return false;
        }
        return actual.equalsIgnoreCase(expectedHex);
    }

    public static String digestBytes(byte[] data, HashVerifier.HashAlgorithm algorithm) {
        // An empty array returns null rather than the digest of zero bytes, so verifyBytesDigest
        // rejects empty data whatever hex is expected.
        if ((null == data) || (0 == data.length)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm.getAlgorithm());
            md.update(data);
            byte[] hash = md.digest();
            return HashVerifier.toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String digestString(String input, HashVerifier.HashAlgorithm algorithm) {
        // Uses the platform default charset, and unlike digestBytes has no emptiness check, so an
        // empty string yields the digest of zero bytes.
        byte[] bytes = input.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm.getAlgorithm());
            byte[] hash = digest.digest(bytes);
            return HashVerifier.toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean verifyBytesDigest(byte[] data, HashVerifier.HashAlgorithm algorithm, String expectedHex) {
        if ((null == expectedHex) || (expectedHex.isEmpty())) {
            return false;
        }
        String actual = HashVerifier.digestBytes(data, algorithm);
        if (null == actual) {
            return false;
        }
        return actual.equalsIgnoreCase(expectedHex);
    }

    public static String fileDigest(File file, HashVerifier.HashAlgorithm algorithm) {
        // Directories and missing files give null instead of throwing.
        if ((null == file) || (!file.exists()) || (!file.isFile())) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file); DigestInputStream dis = new DigestInputStream(fis, MessageDigest.getInstance(algorithm.getAlgorithm()))) {
            // The buffer only sets the read size; its contents are never used.
            byte[] buf = new byte[8192];
            while (dis.read(buf) != -1) {
                // 读取整个文件，摘要随读取更新
            }
            byte[] digest = dis.getMessageDigest().digest();
            return HashVerifier.toHex(digest);
        } catch (IOException | NoSuchAlgorithmException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Masking with 0xFF turns a negative byte into 0..255 before formatting, and a single hex
     * digit gets a leading zero, so 0x0A becomes "0a" and -1 becomes "ff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() < 2) {
                sb.append(0);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
