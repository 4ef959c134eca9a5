package jaldalix.common.host;

import java.util.Locale;

public final class HttpHostInfo
  implements Cloneable
{
  public static final String DEFAULT_SCHEME = "http";
  public final String hostname;
  /**
   * Lower-cased once at construction so equals and hashCode need not fold case on each call;
   * toHostString and toURI use hostname instead.
   */
  protected final String normalizedHostname;
  /**
   * -1 marks "no port" and is not replaced by a scheme default, so port -1 and port 80 compare
   * unequal.
   */
  public final int port;
  public final String scheme;

  public HttpHostInfo(String hostname)
  {
    this(hostname, -1, null);
  }

  public HttpHostInfo(String hostname, int port)
  {
    this(hostname, port, null);
  }

  public HttpHostInfo(String hostname, int port, String scheme)
  {
    if (hostname == null)
      throw new IllegalArgumentException("Host name may not be null");
    this.hostname = hostname;
    this.normalizedHostname = hostname.toLowerCase(Locale.ENGLISH);
    if (scheme != null)
      this.scheme = scheme.toLowerCase(Locale.ENGLISH);
    else
      this.scheme = "http";
    this.port = port;
  }

  public HttpHostInfo(HttpHostInfo httpHost)
  {
    this(httpHost.hostname, httpHost.port, httpHost.scheme);
  }

  @Override
  public Object clone()
  {
    try
    {
      // Every field is final and is either an int or an immutable String, so the field-by-field
      // copy from Object.clone is an independent instance.
      return super.clone();
    }
    catch (Throwable throwable)
    {
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    if (obj instanceof HttpHostInfo)
    {
      HttpHostInfo that = (HttpHostInfo)obj;
      // For example, ("Example.COM", 80, "HTTP") equals ("example.com", 80, null), because both
      // hosts fold to "example.com" and both schemes become "http".
      return this.normalizedHostname.equals(that.normalizedHostname)
          && this.port == that.port
          && this.scheme.equals(that.scheme);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int hash = 17;
    hash = HashCodeUtils.combine(hash, this.normalizedHostname);
    hash = HashCodeUtils.combineInt(hash, this.port);
    return HashCodeUtils.combine(hash, this.scheme);
  }

  public String toHostString()
  {
    TextBuffer buffer = new TextBuffer(32);
    buffer.appendString(this.hostname);
    if (this.port != -1)
    {
      buffer.appendChar(':');
      buffer.appendString(Integer.toString(this.port));
    }
    return buffer.toString();
  }

  @Override
  public String toString()
  {
    return toURI();
  }

  public String toURI()
  {
    TextBuffer buffer = new TextBuffer(32);
    buffer.appendString(this.scheme);
    buffer.appendString("://");
    buffer.appendString(this.hostname);
    if (this.port != -1)
    {
      buffer.appendChar(':');
      buffer.appendString(Integer.toString(this.port));
    }
    return buffer.toString();
  }
}
