package jaldalix.common.host;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK signing block (the id-value pairs between the entries and the central directory).
 */
public final class ApkSigningBlockReader {
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int EOCD_MIN = 22;

    public static final class Result {
        /** The pairs of the block, without its size fields and magic. */
        public final Object signingBlock;
        public final long offset;

        Result(ByteBuffer pairs, long offset) {
            this.signingBlock = pairs;
            this.offset = offset;
        }
    }

    private ApkSigningBlockReader() {
    }

    public static Result readSigningBlock(FileChannel fc) throws IOException, SigningBlockException {
        long size = fc.size();
        if (size < EOCD_MIN) {
            throw new SigningBlockException("file too small");
        }
        int tail = (int) Math.min(size, 0xffff + EOCD_MIN);
        ByteBuffer buf = ByteBuffer.allocate(tail).order(ByteOrder.LITTLE_ENDIAN);
        fc.read(buf, size - tail);
        int eocd = -1;
        for (int i = tail - EOCD_MIN; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new SigningBlockException("no end of central directory");
        }
        long cdOffset = buf.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) {
            throw new SigningBlockException("no room for a signing block");
        }
        ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        fc.read(footer, cdOffset - 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SigningBlockException("no signing block magic");
        }
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset - 8) {
            throw new SigningBlockException("bad signing block size " + blockSize);
        }
        long start = cdOffset - blockSize - 8;
        ByteBuffer pairs = ByteBuffer.allocate((int) (blockSize - 24)).order(ByteOrder.LITTLE_ENDIAN);
        fc.read(pairs, start + 8);
        pairs.flip();
        return new Result(pairs, start);
    }

    public static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer pairs) throws SigningBlockException {
        Map<Integer, ByteBuffer> out = new LinkedHashMap<>();
        ByteBuffer b = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        while (b.remaining() >= 12) {
            long len = b.getLong();
            if (len < 4 || len > b.remaining()) {
                throw new SigningBlockException("bad pair length " + len);
            }
            int id = b.getInt();
            ByteBuffer value = b.slice();
            value.limit((int) len - 4);
            out.put(id, value);
            b.position(b.position() + (int) len - 4);
        }
        return out;
    }
}
