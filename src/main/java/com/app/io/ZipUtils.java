/*
 * Zip helpers that write either in-memory byte maps or a directory's plain files as entries of a
 * new zip file, plus a stream copier that reports its count as an int. Each zip method opens a
 * ZipOutputStream on the target path, copies through a 4096-byte buffer and closes the stream
 * after all entries are written. Failures are caught inside the methods.
 */
package com.app.io;

import com.app.annotation.Keep;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件工具
 * zipDirectory：压缩文件夹给输入的zip文件名中
 * writeZipFromMap：从map数据中压缩文件到出入的zip文件名中
 */
@Keep({0, 1, 1567, 26})
public class ZipUtils{
    // Counts above Integer.MAX_VALUE come back as -1, so the int cannot wrap to a misleading
    // value.
    public static int copyStreamToInt(InputStream in, OutputStream out) {
        long count = copyStreamBytes ( in,out );
        if( count > Integer.MAX_VALUE )
            return -1;
        else
            return ( int ) count;
    }

    // Any exception yields 0, even when some bytes were already written to out.
    private static long copyStreamBytes(InputStream in, OutputStream out) {
        try {
            final byte[] buffer = new byte[4096];
            long totalRead = 0;
            int c = in.read( buffer );
            while( c != -1) {
                out.write( buffer, 0, c );
                totalRead += c;
                c = in.read( buffer );
            }
            return totalRead;
        } catch ( Exception ex ) {
            return 0;
        }
    }

    /**
     * 从一个HashMap<String, HashMap<String,byte[]>>参数获取zip压缩文件
     */
    public static boolean writeZipFromMap( HashMap<String, HashMap<String,byte[]>> mapChilds, String zipFileName ) {
        // Outer keys only group the inner maps and never appear in the archive; each entry is
        // named by its inner key alone. Two groups holding the same inner name make putNextEntry
        // throw a duplicate-entry ZipException, and the method then returns false. Null groups and
        // null byte arrays are skipped.
        try {
            Set<String> setKeys = mapChilds.keySet();

            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFileName));
            byte[] buf = new byte[4096];
            for( String skey : setKeys ){
                HashMap<String,byte[]> mapItems = mapChilds.get(skey);
                if( mapItems == null )
                    continue;
                Set<String> setName = mapItems.keySet();
                for( String sname : setName ) {
                    byte[] bdata = mapItems.get( sname );
                    if( bdata != null ) {
                        InputStream in_dataBytes = new ByteArrayInputStream( bdata );
                        zos.putNextEntry( new ZipEntry( sname ) );
                        int leng = 0;
                        while ((leng = in_dataBytes.read(buf)) != -1) {
                            zos.write(buf, 0, leng);
                        }
                        in_dataBytes.close();
                    }
                }
            }
            zos.close();
            return true;
        } catch(Exception ex){
            return false;
        }
    }

    /**
        把文件夹下的文件（不含子文件夹）压缩到zip文件中
    */
    public static void zipDirectory( String dir, String zipPath ) {
        // Subdirectories are skipped rather than descended into, and any failure ends the run
        // without reporting it.
        try {
            File file = new File(dir);
            if( file.isDirectory() ) {
                String[] names = file.list(); // 获得指定目录下所有文件名
                byte[] buf = new byte[4096];
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
                File child;
                String fn;
                int i = 0, leng;
                while (i < names.length) {
                    child = new File(file, names[i]); // 根据前面的文件名列表获得文件
                    if (!child.isDirectory()) { // 判断是否为文件夹
                        fn = child.getPath();
                        // Keeps only the text after the last '/', so the entry name is the bare
                        // file name; for example, "logs/a.txt" becomes "a.txt".
                        int nIdx= fn.lastIndexOf("/");
                        if( nIdx != -1 && nIdx != fn.length() )    {
                            fn= fn.substring(nIdx+1);
                        }
                        InputStream in = new FileInputStream(child); // 打开文件输入流
                        zos.putNextEntry(new ZipEntry(fn)); // 定位到该文件夹下
                        while ((leng = in.read(buf)) != -1) {
                            zos.write(buf, 0, leng);
                        }
                        in.close();
                    }
                    i++;
                }
                zos.close();
            }
        } catch (Exception ex) {
        }
    }
}
