package app.net.http;

/** Loading the security SDK's native library, which needs the device's ABIs. */
final class NativeLoader {
    private NativeLoader() {
    }

    interface AbiSource {
        String[] getSupportedAbis();
    }
}
