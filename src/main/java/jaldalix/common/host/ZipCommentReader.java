/*
 * Reads a trailer appended to the end of a file. It checks that the last bytes equal endMarker,
 * reads a two-byte little-endian length just before them, and returns that many earlier bytes as a
 * UTF-8 string. The result is empty when the marker or a positive length is missing, and null when
 * reading fails.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZipCommentReader
{
  public static ChangeQuickRedirect changeQuickRedirect;
  static final byte[] endMarker = new byte[] { 108, 116, 108, 111, 118, 101, 122, 104 };

  // Layout at the end of the file: [comment][2-byte little-endian length][endMarker]
  public static String readZipComment(File file)
  {
    PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, null, changeQuickRedirect, true, "2c50526bfc2a181adae0cfd7763e94e1");
    if (result != null)
      return (String) result.result;
    String comment = null;
    RandomAccessFile raf = null;
    try
    {
      raf = new RandomAccessFile(file, "r");
      byte[] buffer = new byte[endMarker.length];
      // Targets the last eight bytes. A file shorter than the marker gives a negative offset, seek
      // throws, and the result is null.
      long index = raf.length() - endMarker.length;
      raf.seek(index);
      raf.readFully(buffer);
      if (!endsWithMarker(buffer))
        return "";
      index -= 2L;
      raf.seek(index);
      // The length is a signed short, so values above 32767 read as negative and give an empty
      // result.
      int length = readLittleEndianShort(raf);
      if (length <= 0)
        return "";
      // Example: a 100-byte file with a 20-byte comment has the marker at offset 92, the length at
      // 90 and the comment at 70.
      index -= length;
      raf.seek(index);
      byte[] bytesComment = new byte[length];
      raf.readFully(bytesComment);
      comment = new String(bytesComment, "UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (raf != null)
        try {
          raf.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return comment;
  }

  private static short readLittleEndianShort(DataInput input)
    throws IOException
  {
    PatchProxyResult result = PatchProxy.proxy(new Object[] { input }, null, changeQuickRedirect, true, "c2502491ca5a3326118d84da2e17d7bf");
    if (result != null)
      return (Short) result.result;
    byte[] buf = new byte[2];
    input.readFully(buf);
    return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
  }

  private static boolean endsWithMarker(byte[] buffer)
  {
    if (buffer.length != endMarker.length)
      return false;
    for (int i = 0; ; i++)
    {
      if (i >= endMarker.length)
        return true;
      if (buffer[i] != endMarker[i])
        return false;
    }
  }
}
