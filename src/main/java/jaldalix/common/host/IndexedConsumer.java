/*
 * Callback that receives each element together with its position.
 */
package jaldalix.common.host;

public abstract interface IndexedConsumer<E>
{
  public abstract void accept(int index, E value);
}
