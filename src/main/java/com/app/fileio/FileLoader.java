/*
 * Reads a whole file, named relative to a FileSpec's root directory, into a byte array and returns
 * null rather than throwing on any failure. It also builds child paths by plain string joining.
 */
package com.app.fileio;

import com.app.annotation.Keep;
import com.app.resource.FileSpec;
import com.app.util.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 文件加载器
 * 从 FileSpec / 目录 加载字节等
 */
@Keep({0, 1, 2536, 19})
public class FileLoader {

    /**
     * 加载文件字节
     */
    public static byte[] loadFileBytes(FileSpec fileSpec) {
        // The root directory and the relative name must both be non-null; otherwise the method
        // falls through to null without touching the disk.
        File basedFile = fileSpec.getRoot().getFile();
        String path = fileSpec.getName();
        if (basedFile != null && path != null) {
            File file = new File(basedFile, path);
            // A missing path or a path that is a directory yields null.
            if (file.exists() && file.isFile()) {
                FileInputStream fFin = null;
                ByteArrayOutputStream byteBuf = null;
                try {
                    fFin = new FileInputStream(file);
                    byteBuf = new ByteArrayOutputStream();
                    byte[] bytBuf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1, so a 2500-byte file takes
                    // three reads that return data.
                    while ((len = fFin.read(bytBuf)) != -1) {
                        byteBuf.write(bytBuf, 0, len);
                    }
                    return byteBuf.toByteArray();
                } catch (OutOfMemoryError err) {
                } catch (Throwable e) {
                } finally {
                    CloseUtils.close(fFin);
                    CloseUtils.close(byteBuf);
                }
                // Reached only after an exception or OutOfMemoryError was swallowed; the finally
                // block has already closed both streams.
                return null;
            }
        }
        return null;
    }

    public static String joinPath(String parent, String child) {
        // No separator trimming is done, so joinPath("a/", "b") gives "a//b" where the separator
        // is '/'.
        return parent + File.separator + child;
    }
}
