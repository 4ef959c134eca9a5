package jaldalix.common.host;

/** What a pool thread does with a throwable its task let escape. */
public interface UncaughtThrowableStrategy {
    void handle(Throwable throwable);
}
