package jaldalix.common.host;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A storage that is set up once before use, with the repos to load ahead.
 */
public interface StorageComponent {
    void initialize(Context context, List<String> preloadRepos, Executor executor);
}
