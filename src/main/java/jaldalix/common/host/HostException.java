/*
 * Checked exception that carries only a message and no cause.
 */
package jaldalix.common.host;

public class HostException extends Exception
{
  private static final long serialVersionUID = 1L;

  public HostException(String message)
  {
    super(message);
  }
}
