/*
 * File helpers that read files or streams fully into memory, save a stream to a directory under an
 * optional megabyte limit, delete a directory tree and parse a JSON file from app storage. The
 * read paths share readAllBytes, which closes the stream it is given and turns failures into an
 * empty array; the callers above it turn their own exceptions into null.
 */
package com.app.io;

import com.app.annotation.Keep;
import com.app.core.AppContext;
import com.app.storage.AppStorage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 文件工具类
 * 包含常用的文件操作函数：如删除文件夹、读取文件等
 */
@Keep({0, 1, 1567, 19})
public final class FileUtils {
    // Returns null when the path does not exist or the file cannot be opened; readAllBytes closes
    // the stream it receives.
    public static byte[] readFileBytes(String path) {
        byte[] bytes = null;
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                bytes = readAllBytes(is);
            } catch (Exception ex) {
            }
        }
        return bytes;
    }

    /*
     * 把输入流的保存为一个文件
     * inputStream是参数的流对象
     */
    public static boolean saveStreamToFile(InputStream inputStream, String dirPath, String fileName, long maxsize ) {
        // maxsize is in megabytes, and Integer.MIN_VALUE means no limit. The whole stream is
        // written first and measured only afterwards. If the total exceeds the limit, the file is
        // deleted and the finally block returns false, overriding a true result.
        boolean bok = false;
        FileOutputStream fos = null;
        File file = null;
        long maxLen = 1024;
        maxLen *= 1024; maxLen *= 1024 ; maxLen *= 1024;// 1TB
        if( maxsize != Integer.MIN_VALUE )
        {
            // A maxsize of 5 gives 5 × 1048576 = 5242880 bytes.
            maxLen = maxsize * 1048576; // 1MB
        }
        long allLen = 0;

        try {
            if(inputStream == null)
            {
                return false;
            }

            File dir = new File(dirPath);
            // An existing directory is reused. Otherwise any missing parents are created, and a
            // failure to create them returns false.
            if (!dir.exists() && !dir.mkdirs()){
                // 创建文件夹失败:
                return false;
            }

            file = new File(dir, fileName);
            fos = new FileOutputStream(file);

            // 文件写入:

            byte[] data = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(data)) != -1) {
                fos.write(data, 0, len);
                allLen += len;
            }
            // 文件刷出:
            fos.flush();
            fos.close();
            inputStream.close();

            bok = true;
        } catch (Exception ex) {
        }
        finally
        {
            if( fos != null )
            {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
            try {
                if( inputStream != null )
                    inputStream.close();
                // 超过大小限制时删除已写入的文件
                if( maxsize != Integer.MIN_VALUE && allLen > maxLen && file != null ) {
                    file.delete();
                    return false;
                }
            } catch (Exception ex) {
            }
        }

        return bok;
    }

    // Works depth-first: children are removed before their directory because a non-empty directory
    // cannot be deleted. A path that is missing or is a plain file is left alone, and delete
    // results are not checked.
    public static void deleteRecursively(String filePath) throws Exception{
        File rootFile = new File(filePath);
        if (rootFile.exists() && rootFile.isDirectory()){
            File fileArr[] = rootFile.listFiles();
            for (int i = 0,length = fileArr.length;i < length; i++){
                if (fileArr[i].isDirectory()){
                    deleteRecursively(fileArr[i].getAbsolutePath());
                }else{
                    fileArr[i].delete();
                }
            }
            rootFile.delete();
        }
    }

    // A null stream gives an empty array. An IOException during the copy also gives an empty
    // array, discarding the bytes already read.
    public static byte[] readAllBytes(InputStream is) {
        if (is == null) {
            return new byte[0];
        }
        final BufferedInputStream ins = new BufferedInputStream(is);
        final ByteArrayOutputStream outs = new ByteArrayOutputStream();
        try {
            copyStream(ins, outs, 2048);
            return outs.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        } finally {
            try {
                ins.close();
                outs.close();
            } catch (Exception ex) {
            }
        }
    }

    // Returns the byte count. A read that returns 0 keeps the loop going; only a negative result
    // ends it.
    private static long copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        final byte[] buffer = new byte[bufferSize];
        long totalRead = 0;
        int c = in.read(buffer);
        while (c >= 0) {
            out.write(buffer, 0, c);
            totalRead += c;
            c = in.read(buffer);
        }
        return totalRead;
    }

    // Resolves name inside the storage directory from AppStorage. A missing directory, a missing
    // file or content that does not parse yields null. Bytes are decoded with the platform default
    // charset.
    public static JSONObject readJsonFile(String name) {
        JSONObject json = null;
        File dir = AppStorage.getDir(AppContext.getContext(), false, null);
        if( dir != null )
        {
            File file = new File(dir, name);
            if( file.exists()) {
                try {
                    byte[] bytes = readAllBytes(new FileInputStream(file.getAbsoluteFile()));
                    String text = new String(bytes);
                    json = new JSONObject(text);
                } catch (Exception ex) {
                }
            }
        }
        return json;
    }
}
