package jaldalix.common.host;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The values of some ids of the APK signing block, as UTF-8 text ("" when absent); null when the
 * block cannot be read.
 */
public final class ApkBlockReader {
    private ApkBlockReader() {
    }

    public static String[] readBlockValues(File apk, int[] ids) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            Map<Integer, ByteBuffer> values = ApkSigningBlockReader.parseIdValues(
                    (ByteBuffer) ApkSigningBlockReader.readSigningBlock(raf.getChannel()).signingBlock);
            String[] out = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                ByteBuffer v = values.get(ids[i]);
                if (v == null) {
                    out[i] = "";
                } else {
                    byte[] bytes = new byte[v.remaining()];
                    v.duplicate().get(bytes);
                    out[i] = new String(bytes, StandardCharsets.UTF_8);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
