/*
 * Parses text into key-value pairs, into a pair of start and end timestamps, or into a single UTC
 * timestamp. The time-range parser splits on "~" and sends each half through parseUtcTime. It
 * accepts the range only when both halves are positive and in order.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ParseUtils {
    private static final String TAG = ParseUtils.class.getSimpleName();

    /**
     * @param input        输入
     * @param keyValueDelimiter  出入字符中key-value键值对之间的分隔符,比如a=x&b=c中,key-value分界符是'&'
     * @param keyValuePairDelimiter key-value键值分隔符,比如a=x&b=c中,分隔符是'='
     * @param output             输出kv键值对
     * @return 转换结果, true表示成功, false表示失败
     */
    public static boolean parseKeyValues(String input, String keyValueDelimiter,
                                           String keyValuePairDelimiter, List<Pair<String, String>> output) {

        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(keyValueDelimiter) ||
                TextUtils.isEmpty(keyValuePairDelimiter) || output == null) {
            return false;
        }

        // Both delimiters are regular expressions for String.split, so characters such as "|" or
        // "." need escaping. For example, "a=x&b=c&d" with "&" and "=" yields (a,x) and (b,c), and
        // "d" is skipped.
        String[] keyValues = input.split(keyValueDelimiter);
        if (keyValues == null) {
            return false;
        }
        for (int i = 0; i < keyValues.length; i++) {
            if(TextUtils.isEmpty(keyValues[i])){
                continue;
            }
            String[] tmp = keyValues[i].trim().split(keyValuePairDelimiter);
            // Pieces with an empty side or more than one separator are skipped. For example, "k="
            // splits to ["k"] because split drops trailing empty strings, and "a=b=c" gives three
            // parts.
            if (tmp == null || tmp.length != 2 || TextUtils.isEmpty(tmp[0]) || TextUtils.isEmpty(tmp[1])) {
                continue;
            }
            output.add(new Pair(tmp[0].trim(), tmp[1].trim()));
        }
        // An input where every piece is skipped returns false, but output may already hold pairs
        // from earlier calls, and then this still returns true.
        return output.size() != 0 ? true : false;

    }

    /**
     * @param input         UTC时间,格式为此字符 "2017-09-10 12:00:00~2017-09-10 13:00:00",以~符号分隔起始时间和结束时间
     * @param outStartEndTs 返回值, 返回起始和结束的毫秒时间戳
     * @return true表示转换成功
     */
    public static boolean parseTimeRange(String input, List<Long> outStartEndTs) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        if (!input.contains("~")) {
            return false;
        }
        String[] tmpStr = input.split("~");
        if (tmpStr.length != 2) {
            return false;
        }
        if (TextUtils.isEmpty(tmpStr[0]) || TextUtils.isEmpty(tmpStr[1])) {
            return false;
        }
        if (outStartEndTs == null) {
            outStartEndTs = new ArrayList<Long>();
        }
        long start = parseUtcTime(tmpStr[0]);
        long end = parseUtcTime(tmpStr[1]);
        // Zero is the failure value of parseUtcTime, so the epoch instant itself and earlier times
        // are rejected. An equal start and end is also rejected.
        if (start > 0L && end > 0L && start < end) {
            outStartEndTs.add(start);
            outStartEndTs.add(end);
            return true;
        }
        return false;

    }

    /**
     * 将UTC时间字符串解析为毫秒时间戳，注意字符串本身不带时区信息
     * @param utcTime 格式为 "yyyy-MM-dd HH:mm:ss" 的UTC时间
     * @return 毫秒时间戳, 解析失败返回0
     */
    public static long parseUtcTime(String utcTime) {
        Logger.d(TAG, "utcTime " + utcTime);
        long utc = 0L;
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse state
        // and is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // DateFormat.parse(String) only needs a leading date match, so trailing text after the
            // seconds is ignored instead of failing.
            Date date = dateFormat.parse(utcTime);
            if (date != null) {
                utc = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return utc;
    }
}
