/*
 * Stateless string helpers: UTF-8 conversion between strings, bytes and streams, hex encoding, and
 * regex checks. Also covers price conversion between fen and yuan, and reordering of login-type
 * lists so a given marker moves to the end. isNumAndLetter builds on isPattern, and the two sort
 * methods share sortTypes.
 */
package com.dh.framework.utils;

import android.text.TextUtils;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DHTextUtils {
    private static final String TAG = "StringUtils";

    /**
     * String转InputStream
     *
     * @param str 字符串
     * @return InputStream
     * @throws UnsupportedEncodingException e
     */
    public static InputStream String2InpustStream(String str) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(str.getBytes("UTF-8"));
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param b 字节组
     * @return 字符串
     */
    public static String byteToHexString(byte[] b) {
        StringBuilder hs = new StringBuilder(b.length * 2);
        String stmp;
        for (byte aB : b) {
            // Masking with 0xFF keeps negative bytes from sign-extending, so -1 becomes "ff" and
            // {0x0F, 0xA0} becomes "0fa0".
            stmp = (String.format("%02x", aB & 0xFF));
            hs.append(stmp);
        }
        return hs.toString();
    }

    public static String byteToString(byte[] bytes) {
        String str;
        try {
            str = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            Log.e(TAG, "UnsupportedEncodingException:" + e1.toString());
            str = new String(bytes);
        }
        return str;
    }

    /**
     * 判断字符串是否由同一字符组成
     *
     * @param str 字符串
     * @return 比较结果
     */
    public static boolean equalStr(String str) {
        boolean result = false;
        // Requires at least one character, since the first is read before the loop.
        char base = str.charAt(0);
        for (int i = 0; i < str.length(); i++) {
            if (base != str.charAt(i)) {
                return result;
            }
        }
        result = true;
        return result;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断是不是一个数字
     *
     * @param str 字符串
     * @return boolean
     */
    public static boolean isNum(String str) {
        // Only ASCII digits qualify, so "-1" and "1.5" are false. The empty string is excluded
        // explicitly because the pattern alone would match it.
        return !TextUtils.isEmpty(str) && str.matches("^[0-9]*$");
    }

    /**
     * 验证是否由字母，数字，@符号和点符号组成
     *
     * @param input 输入的字符串
     * @return 判断结果
     */
    public static boolean isNumAndLetter(String input) {
        // Underscore is accepted as well as letters, digits, @ and dot.
        return isPattern(input, "^[0-9a-zA-Z@._]+$");
    }

    /**
     * 使用正则表达式验证字符串
     *
     * @param input   输入字符串
     * @param pattern 正则表达式
     * @return 验证结果
     */
    public static boolean isPattern(String input, String pattern) {
        Boolean result = false;
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        result = m.matches();
        return result;
    }

    /**
     * 验证是否是一个标准的http/https url
     *
     * @param url url链接
     * @return 判断结果
     */
    public static boolean isUrl(String url) {
        return !isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 分转换为元。
     *
     * @param price 金额分
     * @return 返回单位元
     */
    public static float priceFenToYuan(int price) {
        // The int product is rounded and divided by 10000 as a float, so 250 fen gives 25000 /
        // 10000 = 2.5 yuan.
        return Math.round(price * 100) / 10000f;
    }

    /**
     * 排序国内标识
     *
     * @param argList
     * @return
     */
    public static String[] sortDomsticLoginType(String[] argList) {
        return sortTypes(argList, "dianhun");
    }

    /*
     * 排序海外标识
     * @param argList
     * @return
     */
    public static String[] sortOverseaLoginType(String[] argList) {
        return sortTypes(argList, "esoul");
    }

    /**
     * If value is present, the others keep their relative order and value goes into the last slot,
     * so ["dianhun", "qq", "wx"] becomes ["qq", "wx", "dianhun"]. A list without it, or a null or
     * empty one, is returned as the same array. When value appears more than once, one copy is
     * kept and the freed slots before the end stay null.
     */
    private static String[] sortTypes(String[] argList, String value) {
        if (argList != null && argList.length > 0) {
            boolean result = false;
            for (String s : argList) {
                if (value.equals(s)) {
                    result = true;
                }
            }

            String[] later = new String[argList.length];
            if (result) {
                int i = 0;
                for (String s : argList) {
                    if (!value.equals(s)) {
                        later[i] = s;
                        i++;
                    }
                }
                later[argList.length - 1] = value;
                return later;
            }
        }
        return argList;
    }

    /**
     * 字符串转换成字节数组
     *
     * @param str 字符串
     * @return 字节数组
     */
    public static byte[] stringToByte(String str) {
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            new DHException(e).log();
            bytes = str.getBytes();
        }
        return bytes;
    }

    /**
     * 将字符串首字母大写
     *
     * @param content 字符串
     * @return 首字母大写后的字符串
     */
    public static String toFirstLetterUpperCase(String content) {
        // Strings shorter than two characters come back unchanged, so "a" stays lowercase;
        // Locale.ENGLISH keeps the result independent of the device locale.
        return content != null && content.length() >= 2
                ? content.substring(0, 1).toUpperCase(Locale.ENGLISH) + content.substring(1, content.length())
                : content;
    }

    /**
     * 元转换为分。
     *
     * @param price 金额
     * @return 返回金额分
     */
    public static int priceYuanToFen(float price) {
        // 1.25 yuan gives 125 fen; rounding rather than truncating keeps float error from dropping
        // a fen.
        return Math.round(price * 100);
    }

}
