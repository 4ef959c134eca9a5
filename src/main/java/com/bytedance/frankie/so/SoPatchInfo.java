package com.bytedance.frankie.so;

import java.util.List;
import java.util.Map;

/**
 * One so file of a patch: its name, whether it is a diff or a full file, whether it is installed
 * even over an unknown original (force) and loaded at once (autoLoad), the so files it needs, and
 * for each strip type the md5 of the original so by ABI.
 */
public class SoPatchInfo {
    public String name;
    public boolean isDiff;
    public boolean force;
    public boolean autoLoad;
    public List<String> depSoNames;
    public Map<String, String> originMd5gccA16;
    public Map<String, String> originMd5gccB16;
    public Map<String, String> originMd5llvmA20;

    /** The strip type whose original md5 for this ABI is md5, or null. */
    public String findMatchedStripTypeByMd5(String md5, String abi) {
        if (md5 == null) {
            return null;
        }
        if (originMd5gccA16 != null && md5.equals(originMd5gccA16.get(abi))) {
            return "gccA16";
        }
        if (originMd5gccB16 != null && md5.equals(originMd5gccB16.get(abi))) {
            return "gccB16";
        }
        if (originMd5llvmA20 != null && md5.equals(originMd5llvmA20.get(abi))) {
            return "llvmA20";
        }
        return null;
    }

    @Override
    public String toString() {
        return "SoPatchInfo{" + name + ", diff=" + isDiff + ", force=" + force + ", autoLoad=" + autoLoad + ", deps=" + depSoNames + "}";
    }
}
