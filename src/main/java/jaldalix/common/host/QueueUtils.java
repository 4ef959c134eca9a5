package jaldalix.common.host;

import java.util.Iterator;
import java.util.Queue;

/** Queue helpers: drop every entry that a matcher pairs with a key. */
public final class QueueUtils {
    public interface Matcher2<T, K> {
        boolean matches(T item, K key);
    }

    private QueueUtils() {
    }

    public static <T, K> int removeMatching(Queue<T> queue, K key, Matcher2<T, K> matcher) {
        int removed = 0;
        Iterator<T> it = queue.iterator();
        while (it.hasNext()) {
            if (matcher.matches(it.next(), key)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }
}
