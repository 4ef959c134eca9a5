package jaldalix.common.host;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a string, as lower-case hex.
 */
public final class FileHashUtils {
    private FileHashUtils() {
    }

    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Md5Utils.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
