/*
 * Callback contract receiving a Message built from a name string.
 */
package jaldalix.common.host;

public interface EventHandler {
  void handle(Message message);

  final class Message {
    public Message(String name) {}
  }
}
