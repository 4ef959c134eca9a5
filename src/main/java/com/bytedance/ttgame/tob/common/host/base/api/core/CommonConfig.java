/*
 * Gson-mapped model of the common SDK config. Each @SerializedName gives the JSON key a field
 * reads, and fields absent from the JSON keep the initial values set here. For example, if
 * union_mode is missing, unionMode stays at UNION_MODE_DEFAULT (100).
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CommonConfig {

    /**
     * The accepted unionMode codes are not contiguous: 0, 1, 2, 11, 12 and 100.
     */
    public static final int UNION_MODE_NORMAL = 0;
    public static final int UNION_MODE_LIVE = 1;
    public static final int UNION_MODE_CPS = 2;
    public static final int UNION_MODE_DEFAULT = 100;
    public static final int UNION_MODE_DATA_LINK = 11;
    public static final int UNION_MODE_ACTIVITY_LINK = 12;

    /**
     * Values for osdkPkgType; formal (0) is the default.
     */
    public static final int OSDK_PKG_TYPE_FORMAL = 0;
    public static final int OSDK_PKG_TYPE_TEST = 1;

    public static final String OSDK_TYPE_GAMEID = "Android_GameId";
    public static final String OSDK_TYPE_SECTRANS = "Android_SecTrans";
    public static final String OSDK_TYPE_CONVERT = "Android_Convert";
    public static final String OSDK_TYPE_MERGE = "Android_Merge";
    public static final String OSDK_TYPE_ELSE = "Android_Else";
    public static final String OSDK_TYPE_OFFICIAL = "Android_Official";
    public static final String OSDK_TYPE_DATA_LINK = "Omnichannel_DataLink";
    public static final String OSDK_TYPE_ACTIVITY_LINK = "Omnichannel_ActivityLink";

    @SerializedName("app_id")
    public String appId;

    @SerializedName("debug_mode")
    public boolean debugMode = false;

    /**
     * Kept as a raw JsonObject, so its inner structure is not checked when the config is parsed.
     */
    @SerializedName("client_key")
    public JsonObject clientKey;

    @SerializedName("union_mode")
    public int unionMode = UNION_MODE_DEFAULT;

    @Orientation
    @SerializedName("screen_orientation")
    public String screenOrientation;

    @SerializedName("osdk_pkg_type")
    public int osdkPkgType = OSDK_PKG_TYPE_FORMAL;

    @SerializedName("osdk_type")
    public String osdkType;

    @SerializedName("skip_module_check")
    public boolean skipModuleCheck = false;

    /**
     * Source-retention marker only: it is discarded at compile time and does no runtime check of
     * screenOrientation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD})
    public @interface Orientation {
    }

}
