/*
 * Carries the outcome of an authorization: error code and message, auth code, granted permissions,
 * and the environment it ran in. The four-argument constructor picks the environment from whether
 * the host SDK reports a cloud run, and the five-argument constructor then overrides that choice.
 * Success and cancel are read from the error code alone, while isCloudGame compares the stored
 * environment string.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AuthResponse {
    /**
     * Negative and neither 0 nor -2, so isSuccess and isCancel both return false for a response
     * with this code.
     */
    public static final int CALL_BEFORE_INIT = -200001;

    public static final int FEATURE_DISABLE = 1;
    public static final int DOUYIN_OPEN_API_ERROR = 2;
    public static final int CLIENT_KEY_EMPTY = 3;

    public static final String MSG_CALL_BEFORE_INIT = "当前初始化未完成，请在初始化完成后调用";
    public static final String MSG_FEATURE_DISABLE = "功能被禁用";
    public static final String MSG_DOUYIN_OPEN_API_ERROR = "DOUYIN_CLIENT_KEY_EMPTY";
    public static final String MSG_CLIENT_KEY_EMPTY = "DOUYIN_OPEN_API_ERROR";

    public static ChangeQuickRedirect changeQuickRedirect;

    public int errorCode;
    public String errorMsg;
    public String authCode;
    public String grantedPermissions;

    /**
     * This initializer is always overwritten, because both constructors pass through the
     * four-argument one, which assigns authorizeEnv on each branch.
     */
    public String authorizeEnv = "osdk";

    public static final String ENV_MOBILE = "osdk";
    public static final String ENV_CLOUD_GAME = "cloud_game";

    /**
     * The environment is inferred from the running host here; callers that already know it use the
     * five-argument form instead.
     */
    public AuthResponse(int errorCode, String errorMsg, String authCode, String grantedPermissions) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.authCode = authCode;
        this.grantedPermissions = grantedPermissions;

        if (GBCommonSDK.isRunningCloud()) {
            authorizeEnv = ENV_CLOUD_GAME;
        } else {
            authorizeEnv = ENV_MOBILE;
        }
    }

    public AuthResponse(int errorCode, String errorMsg, String authCode, String grantedPermissions, String authorizeEnv) {
        // Chaining runs the cloud detection first, and the explicit argument then replaces it, so
        // the argument wins even when it is null.
        this(errorCode, errorMsg, authCode, grantedPermissions);

        this.authorizeEnv = authorizeEnv;
    }

    /**
     * Zero is the only success code; FEATURE_DISABLE (1), for example, gives false.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * Only -2 counts as a cancel, so a cancelled response is never also a success.
     */
    public boolean isCancel() {
        return errorCode == -2;
    }

    public boolean isCloudGame() {
        // A non-null PatchProxy result is returned in place of the comparison below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "4baba3962f7a9b2cda0c45a8bd3bd020");
        if (result != null) {
            return (Boolean) result.result;
        }
        // With the constant on the left, a null authorizeEnv gives false instead of throwing;
        // ENV_MOBILE or any other string also gives false.
        return ENV_CLOUD_GAME.equals(authorizeEnv);
    }

    @Override
    public String toString() {
        // A non-null PatchProxy result is returned instead of the built string.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "023ffab43438a7958d5b5a88da049603");
        if (result != null) {
            return (String) result.result;
        }
        return "AuthResponse{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", authCode='" + authCode + '\'' +
                ", grantedPermissions='" + grantedPermissions + '\'' +
                ", authorizeEnv='" + authorizeEnv + '\'' +
                '}';
    }
}
