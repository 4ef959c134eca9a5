/*
 * Describes one downloadable patch: its fetch url, md5, signature, name and version code, plus
 * flags for sub-process support and asynchronous loading. An instance is built either from a
 * comma-separated key=value string or from explicit values. toString writes the same keys, so a
 * parsed string whose values contain no comma or equals sign round-trips. equals compares md5,
 * sign, name, version code and the sub-process flag. hashCode uses only md5 and sign, so equal
 * objects hash alike.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.meituan.robust.PatchedClassInfo;

import java.util.List;

public class PatchFetchInfo {
    public String md5 = "";
    public String url = "";
    public String sign = "";

    private String patchName = "";
    /** 是否允许异步加载 */
    public boolean asyncLoad = true;
    public boolean isAppliedSuccess = false;

    public int versionCode;

    public List<PatchedClassInfo> patchedClasses;


    public boolean isSupportSubProcess;


    //解析格式 patchName=...,md5=...,url=...
    public PatchFetchInfo(String value) {
        // Empty input leaves every field at its default.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] infos = value.split(",");

        if (infos == null) {
            return;
        }
        for (String keyValue : infos) {
            if (TextUtils.isEmpty(keyValue)) {
                continue;
            }
            // An entry is skipped unless it splits into exactly two parts, so a value that itself
            // contains an equals sign is dropped. Unknown keys are ignored.
            String[] keyValueArr = keyValue.split("=");
            if (keyValueArr == null || keyValueArr.length != 2) {
                continue;
            }

            if (TextUtils.equals(keyValueArr[0], "patchName")) {
                patchName = keyValueArr[1];
            } else if (TextUtils.equals(keyValueArr[0], "sign")) {
                sign = keyValueArr[1];
            } else if (TextUtils.equals(keyValueArr[0], "versionCode")) {
                // A non-numeric value throws NumberFormatException out of the constructor.
                versionCode = Integer.valueOf(keyValueArr[1]);
            } else if (TextUtils.equals(keyValueArr[0], "url")) {
                url = keyValueArr[1];
            } else if (TextUtils.equals(keyValueArr[0], "md5")) {
                md5 = keyValueArr[1];
            } else if (TextUtils.equals(keyValueArr[0], "isSupportSubProcess")) {
                // Only the exact string 1 gives true; any other value, such as true, gives false.
                isSupportSubProcess = keyValueArr[1].equals("1")?true:false;
            } else if (TextUtils.equals(keyValueArr[0], "isAsyncLoad")) {
                asyncLoad = keyValueArr[1].equals("1")?true:false;
            }
        }
    }

    public PatchFetchInfo(String sign, String url, String md5, String patchName, boolean isSupportSubProcess, boolean isAsyncLoad, int versionCode) {

        this.patchName = patchName;
        this.md5 = md5;
        this.url = url;
        this.sign = sign;
        this.isSupportSubProcess = isSupportSubProcess;
        this.asyncLoad = isAsyncLoad;
        this.versionCode = versionCode;
    }


    public String getMd5() {
        // Returns a lowercase copy. The md5 field keeps its original case, and equals compares
        // that raw field.
        return md5 == null ? null : md5.toLowerCase();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PatchFetchInfo otherFetchInfo = (PatchFetchInfo) obj;

        if (!md5.equals(otherFetchInfo.md5)) {
            return false;
        }
        return sign.equals(otherFetchInfo.sign)
                && patchName.equals(otherFetchInfo.patchName)
                && versionCode == otherFetchInfo.versionCode
                && isSupportSubProcess == otherFetchInfo.isSupportSubProcess;


    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so two equal objects always share a
        // hash.
        int result = md5.hashCode();
        result = 31 * result + sign.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "patchName=" + patchName
                + ",md5=" + md5
                + ",url=" + url
                + ",sign=" + sign
                + ",isSupportSubProcess=" + (isSupportSubProcess?"1":"0")
                + ",isAsyncLoad=" + (!asyncLoad?"0":"1")
                + ",versionCode=" + versionCode;
    }

    public String getName() {
        // set patchName as md5 if it is null
        if (patchName == null) {
            // Reached only when the explicit constructor was given a null patchName. The derived
            // name is stored, so later calls return it directly.
            patchName = FileHashUtils.md5Hex(md5);
        }

        return patchName;
    }
}
