package com.kwad.sdk.utils.basesec;

import android.util.Log;

/**
 * 固定密钥恢复工具类
 * 用于将加密后的密钥数据恢复为原始密钥
 */
public final class KeyRecoveryUtils {

    private static final String TAG = "KeyRecoveryUtils";

    /**
     * 获取第一个掩码值 (maskA)
     * 计算方式: 基准字符串第 0 与第 10 个字符的异或
     */
    static int getMaskA() {
        return ((int) "com.kwad.sdk.utils.EncryptUtils".charAt(0)
                ^ (int) "com.kwad.sdk.utils.EncryptUtils".charAt(10)) & 0xFF;
    }

    /**
     * 获取第二个掩码值 (maskB)
     * 计算方式: 基准字符串长度的低 8 位
     */
    static int getMaskB() {
        return "com.kwad.sdk.utils.EncryptUtils".length() & 0xFF;
    }

    /**
     * 获取第三个掩码值 (maskC)
     * 计算方式: 固定偏移量
     */
    static int getMaskC() {
        return 0x1E; // = 30
    }

    /**
     * 将三份 keyPart 数据还原为原始密钥字节
     *
     * @param keyPartBytes0 第一份加密数据
     * @param keyPartBytes1 第二份加密数据
     * @param keyPartBytes2 第三份加密数据
     * @return 恢复后的原始密钥字节
     */
    public static byte[] recoverKey(byte[] keyPartBytes0, byte[] keyPartBytes1, byte[] keyPartBytes2) {
        int maskA = getMaskA();
        int maskB = getMaskB();
        int maskC = getMaskC();

        // 解密每个分片
        byte[] decryptedPart0 = new byte[keyPartBytes0.length];
        byte[] decryptedPart1 = new byte[keyPartBytes1.length];
        byte[] decryptedPart2 = new byte[keyPartBytes2.length];

        // part0 = original XOR maskA XOR maskB
        // 解密: original = part0 XOR maskA XOR maskB
        for (int i = 0; i < keyPartBytes0.length; i++) {
            decryptedPart0[i] = (byte) ((keyPartBytes0[i] & 0xFF) ^ maskA ^ maskB);
        }

        // part1 = original XOR maskB XOR maskC
        // 解密: original = part1 XOR maskB XOR maskC
        for (int i = 0; i < keyPartBytes1.length; i++) {
            decryptedPart1[i] = (byte) ((keyPartBytes1[i] & 0xFF) ^ maskB ^ maskC);
        }

        // part2 = original XOR maskA XOR maskC
        // 解密: original = part2 XOR maskA XOR maskC
        for (int i = 0; i < keyPartBytes2.length; i++) {
            decryptedPart2[i] = (byte) ((keyPartBytes2[i] & 0xFF) ^ maskA ^ maskC);
        }

        // 按 3 字节为一组重组原始密钥
        int totalLength = keyPartBytes0.length + keyPartBytes1.length + keyPartBytes2.length;
        byte[] recoveredKey = new byte[totalLength];

        // 每 3 字节重组
        for (int i = 0; i < decryptedPart0.length; i++) {
            recoveredKey[i * 3] = decryptedPart0[i];
        }
        for (int i = 0; i < decryptedPart1.length; i++) {
            // Slots that would fall past the combined length are dropped rather than written.
            if (i * 3 + 1 < totalLength) {
                recoveredKey[i * 3 + 1] = decryptedPart1[i];
            }
        }
        for (int i = 0; i < decryptedPart2.length; i++) {
            if (i * 3 + 2 < totalLength) {
                recoveredKey[i * 3 + 2] = decryptedPart2[i];
            }
        }

        return recoveredKey;
    }

    /**
     * 将恢复的字节转换为字符串
     */
    public static String recoverToString(byte[] keyPartBytes0, byte[] keyPartBytes1, byte[] keyPartBytes2) {
        try {
            byte[] keyBytes = recoverKey(keyPartBytes0, keyPartBytes1, keyPartBytes2);
            return new String(keyBytes, "UTF-8");
        } catch (Throwable e) {
            Log.e(TAG, "KeyRecoveryUtils recoverToString failed: " + e.getMessage());
            return "";
        }
    }

    private KeyRecoveryUtils() {
        // Utility class, prevent instantiation
    }
}
