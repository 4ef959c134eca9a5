package jaldalix.common.host;

/**
 * The outcome of a log upload.
 */
public interface VlogUploadCallback {
    void onSuccess();

    void onFail(String reason);
}
