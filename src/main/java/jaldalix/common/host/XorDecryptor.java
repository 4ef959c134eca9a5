/*
 * XORs bytes in place with a repeating eight-entry key sequence. It keeps its position across
 * calls, so one stream can be decrypted chunk by chunk.
 */
package jaldalix.common.host;

public class XorDecryptor
{
  private static int[] KEYS = new int[8];
  private static final int KEYS_LENGTH = 8;
  private static final int START_KEY = 137;
  private int mKeysIndex = 0;

  public XorDecryptor()
  {
    initKeys();
  }

  private void initKeys()
  {
    // Fills KEYS with 137 through 144.
    int key = START_KEY;
    for (int i = 0; ; i++)
    {
      if (i >= KEYS_LENGTH)
        return;
      int nextKey = key + 1;
      KEYS[i] = key;
      key = nextKey;
    }
  }

  public void decrypt(byte[] data, int count)
  {
    for (int i = 0; ; i++)
    {
      if (i >= count)
        return;
      // Example: the ninth byte overall uses KEYS[8 % 8], which is the first key again.
      data[i] = ((byte)(data[i] ^ KEYS[(mKeysIndex++ % KEYS_LENGTH)]));
    }
  }
}
