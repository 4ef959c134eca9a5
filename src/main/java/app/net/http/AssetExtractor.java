/*
 * Copies each top-level asset whose name ends with a given suffix into its own new temp file and
 * returns the paths of the copies. If the suffix does not already start with a fixed prefix, that
 * prefix is put in front of it first. An asset that fails to copy or turns out empty is left out
 * of the result array, which is empty when nothing matches.
 */
package app.net.http;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class AssetExtractor extends Providers.Provider {

    @Override
    protected final Object provide(long code, String suffix, Object arg) throws Throwable {
        AssetManager am = ContextHolder.getInstance().getContext().getAssets();
        if (!suffix.startsWith((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{})))
            suffix = (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}) + suffix;
        // list("") lists only the entries at the asset root, so assets in subfolders are never
        // matched.
        String[] assets = am.list("");
        List<String> assetList = new ArrayList<>();
        for (int i = 0; i < assets.length; ++i) {
            if (assets[i].endsWith(suffix)) {
                String assetName = assets[i];
                // createTempFile picks a unique name for each match, so two matching assets never
                // overwrite each other's copy.
                File tmpFile = File.createTempFile((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), "");
                String tmpFileName = tmpFile.getAbsolutePath();
                InputStream input = null;
                OutputStream output = null;
                try {
                    input = am.open(assetName);
                    output = new FileOutputStream(tmpFileName);
                    byte[] buf = new byte[256];
                    int readSize = -1;
                    long byteCount = 0;
                    while (true) {
                        readSize = input.read(buf);
                        // read returns -1 at end of stream, and any count of zero or less ends the
                        // copy.
                        if (readSize <= 0)
                            break;
                        output.write(buf, 0, readSize);
                        byteCount += readSize;
                    }
                    output.flush();
                    // An empty asset still leaves its temp file on disk but is not reported.
                    if (byteCount > 0)
                        assetList.add(tmpFileName);
                } catch (IOException e) {
                    //ignored.
                } finally {
                    // Both streams are closed whether the copy succeeded or threw, and an
                    // IOException only skips that one asset.
                    StreamUtils.closeQuietly(input);
                    StreamUtils.closeQuietly(output);
                }
            }
        }
        return assetList.toArray(new String[assetList.size()]);
    }
}
