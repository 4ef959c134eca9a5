/*
 * Holds the rules for the sign-in and sign-up forms and turns server failure codes into toast
 * messages. The check methods read an EditText, trim it and test it in order. The first failed
 * test calls setError on that field with a localised string and returns false, so only one message
 * shows at a time. The show methods parse a JSON reply, map its "result" int to a string resource
 * key and toast the localised text. They fall back to a generic key when the reply cannot be
 * parsed. The save and query pairs store two strings in DHSPUtils.
 */
package com.dh.platform.entities;

import android.content.Context;
import android.widget.EditText;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.Locale;

import org.json.JSONObject;

public class DHSigninCfg {
    /**
     * Negative codes belong to sign-up responses; showSignupFail and showLinkSignupFail read them.
     */
    public static final int err_signup_params = -1;
    /**
     * err_token_expire is also matched by showSigninFail, where it maps to dh_err_token_expire.
     */
    public static final int err_signup_pwd_inconsistent = -2;
    public static final int err_token_expire = -3;

    /**
     * A masked placeholder. checkPwd and checkSignupPwd reject a password equal to it with
     * dh_err_pwd_no_record.
     */
    public static final String DEFAULT_PWD = "******";
    /**
     * isPwdWeak lowercases a password and flags it when it occurs anywhere in this string. For
     * example, "QWERTY" becomes "qwerty", which is found.
     */
    public static final String WEAK_PWD = "012345678909876543210qwertyuiopasdfghjklzxcvbnmabcdefghijklmnopqrstuvwxyz";
    /**
     * One or more digits, ASCII letters, underscores, dots or at signs, with nothing else
     * anywhere.
     */
    public static final String NAME_PATTERN = "^[0-9a-zA-Z_.@]+$";
    public static final String EMAIL_PATTERN = "^([a-zA-Z0-9._-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,6}){1,2})$";

    public static final String TAG_SIGNIN_DIALOG = "dh_signin_dialog";
    public static final String TAG_SIGNUP_DIALOG = "dh_signup_dialog";
    public static final String TAG_WEB_DIALOG = "dh_web_dialog";
    public static final String TAG_HISTORY_DIALOG = "dh_history_dialog";
    public static final String TAG_SIGNIN_LINK_DIALOG = "dh_link_signin_dialog";
    public static final String TAG_SIGNUP_LINK_DIALOG = "dh_link_signup_dialog";
    public static final String TAG_CROSS_DIALOG = "dh_cross_dialog";

    /**
     * Positive sign-in codes matched by showSigninFail. Codes 3 and 7 to 13 have other meanings in
     * the link handlers, which use literal numbers.
     */
    public static final int err_signin_params = 4;
    public static final int err_signin_captcha = 5;
    public static final int err_signin_captcha_timeout = 6;
    public static final int err_signin_name_pwd = 7;
    public static final int err_signin_app = 10;
    /**
     * Shares the value 5 with err_signin_captcha. showSigninFail maps 5 to the captcha message and
     * showQuickFail maps it to dh_err_signin_guest_linked, so the same code reads differently in
     * each flow.
     */
    public static final int err_signin_guest_linked = 5;
    public static final int err_signin_name_format = 11;
    public static final int err_signin_session_timeout = 12;


    /**
     * Same value as err_token_expire. Each is matched only in its own handlers.
     */
    public static final int err_account_is_taken = -3;

    /**
     * The sign-in name check tests only emptiness and DHTextUtils.isNum, and applies no length or
     * character rules. Those rules apply only in checkSignupName.
     */
    public static boolean checkName(Context ctx, EditText et_name) {
        String name = et_name.getText().toString().trim();

        if (DHTextUtils.isEmpty(name)) {
            et_name.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        }

        if (DHTextUtils.isNum(name)) {
            et_name.setError(DHResourceUtils.getString("dh_err_name_num", ctx));
            return false;
        }

        return true;
    }

    /**
     * Accepts a trimmed password of 6 to 20 characters that is not the DEFAULT_PWD placeholder.
     * For example, "abc12" (5 characters) fails with dh_err_pwd_length, and a 20-character
     * password passes.
     */
    public static boolean checkPwd(Context ctx, EditText et_name, EditText et_pwd) {
        String pwd = et_pwd.getText().toString().trim();
        if (DHTextUtils.isEmpty(pwd)) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        }

        if (DEFAULT_PWD.equals(pwd)) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_pwd_no_record", ctx));
            return false;
        }

        // The length is measured after trim, so leading and trailing spaces do not count toward
        // the 6 to 20 range.
        if (pwd.length() < 6 || pwd.length() > 20) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_pwd_length", ctx));
            return false;
        }

        return true;

    }

    /**
     * The sign-up name must pass five tests in order: non-empty, 6 to 20 characters, NAME_PATTERN,
     * not accepted by DHTextUtils.isNum, and not accepted by DHTextUtils.equalStr. For example,
     * "user_01" (7 characters, all allowed) passes the first three tests.
     */
    public static boolean checkSignupName(Context ctx, EditText et_name) {
        String name = et_name.getText().toString().trim();

        if (DHTextUtils.isEmpty(name)) {
            et_name.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        }

        if (name.length() < 6 || name.length() > 20) {
            et_name.setError(DHResourceUtils.getString("dh_err_name_length", ctx));
            return false;
        }

        if (!DHTextUtils.isPattern(name, NAME_PATTERN)) {
            et_name.setError(DHResourceUtils.getString("dh_err_name_letter_num_underline", ctx));
            return false;
        }

        if (DHTextUtils.isNum(name)) {
            et_name.setError(DHResourceUtils.getString("dh_err_name_num", ctx));
            return false;
        }

        // This name test reports its failure with the dh_err_pwd_weak resource key.
        if (DHTextUtils.equalStr(name)) {
            et_name.setError(DHResourceUtils.getString("dh_err_pwd_weak", ctx));
            return false;
        }

        return true;
    }

    /**
     * A trimmed email must be non-empty and match EMAIL_PATTERN. Otherwise the error is
     * dh_err_invalid_email.
     */
    public static boolean checkSignupEmail(Context ctx, EditText et_email) {
        String email = et_email.getText().toString().trim();
        if (DHTextUtils.isEmpty(email)) {
            et_email.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        }

        if (!DHTextUtils.isPattern(email, EMAIL_PATTERN)) {
            et_email.setError(DHResourceUtils.getString("dh_err_invalid_email", ctx));
            return false;
        }

        return true;
    }

    /**
     * Applies the same empty, placeholder and 6-to-20 length tests as checkPwd, then adds the
     * DHTextUtils.equalStr test with dh_err_pwd_weak.
     */
    public static boolean checkSignupPwd(Context ctx, EditText et_name, EditText et_pwd) {
        String pwd = et_pwd.getText().toString().trim();

        if (DHTextUtils.isEmpty(pwd)) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        }

        if (DEFAULT_PWD.equals(pwd)) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_pwd_no_record", ctx));
            return false;
        }

        if (pwd.length() < 6 || pwd.length() > 20) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_pwd_length", ctx));
            return false;
        }

        if (DHTextUtils.equalStr(pwd)) {
            et_pwd.setError(DHResourceUtils.getString("dh_err_pwd_weak", ctx));
            return false;
        }

        return true;
    }

    /**
     * Returns true as soon as any test matches: an empty password, a password found inside the
     * name, a lowercased password found inside WEAK_PWD, or one accepted by DHTextUtils.equalStr.
     * For example, name "alice123" and password "ice12" is weak because the name contains it.
     */
    public static boolean isPwdWeak(String name, String pwd) {
        if (DHTextUtils.isEmpty(pwd)) {
            return true;
        }

        if (name.contains(pwd)) {
            return true;
        }

        if (WEAK_PWD.contains(pwd.toLowerCase(Locale.ENGLISH))) {
            return true;
        }

        if (DHTextUtils.equalStr(pwd)) {
            return true;
        }

        return false;
    }

    public static void showSigninFail(Context ctx, String result) {
        // The reply is parsed before the null-context check. A null context then returns with no
        // toast.
        JSONObject jobj = DHJsonUtils.fromJson(result);
        String ret = "";
        if (ctx == null) {
            return;
        }
        if (jobj != null) {
            // optInt gives 0 when "result" is missing or not numeric, so such replies land in the
            // default branch and show dh_err_server_busy.
            switch (jobj.optInt("result")) {
                case err_token_expire:
                    ret = DHResourceUtils.getString("dh_err_token_expire", ctx);
                    break;
                case err_signin_params:
                    ret = DHResourceUtils.getString("dh_err_params", ctx);
                    break;
                case err_signin_captcha:
                    ret = DHResourceUtils.getString("dh_err_captcha", ctx);
                    break;
                case err_signin_captcha_timeout:
                    ret = DHResourceUtils.getString("dh_err_captcha_timeout", ctx);
                    break;
                case err_signin_name_pwd:
                    ret = DHResourceUtils.getString("dh_err_name_pwd", ctx);
                    break;
                case err_signin_app:
                    ret = DHResourceUtils.getString("dh_err_app", ctx);
                    break;
                case err_signin_name_format:
                    ret = DHResourceUtils.getString("dh_err_name_format", ctx);
                    break;
                case err_signin_session_timeout:
                    ret = DHResourceUtils.getString("dh_err_session_timeout", ctx);
                    break;
                default:
                    ret = DHResourceUtils.getString("dh_err_server_busy", ctx);
                    break;
            }
        }
        // ret is still empty only when the JSON could not be parsed, or when a resource resolved
        // to an empty string. In that case the generic dh_err_signin_fail text is shown. For
        // example, {"result":7} shows dh_err_name_pwd, and "not json" shows dh_err_signin_fail.
        ret = DHTextUtils.isEmpty(ret) ? DHResourceUtils.getString("dh_err_signin_fail", ctx) : ret;
        DHUIHelper.ShowToast(ctx, ret);

    }


    /**
     * Quick sign-in maps only code 5 to its own message. Every other parsed code shows
     * dh_err_server_busy, and an unparseable reply shows dh_err_signin_fail.
     */
    public static void showQuickFail(Context ctx, String result) {
        JSONObject jObj = DHJsonUtils.fromJson(result);
        String ret = "";
        if (ctx == null) {
            return;
        }

        if (jObj != null) {
            switch (jObj.optInt("result")) {
                case err_signin_guest_linked:
                    ret = DHResourceUtils.getString("dh_err_signin_guest_linked", ctx);
                    break;
                default:
                    ret = DHResourceUtils.getString("dh_err_server_busy", ctx);
                    break;
            }
        }

        ret = DHTextUtils.isEmpty(ret) ? DHResourceUtils.getString("dh_err_signin_fail", ctx) : ret;
        DHUIHelper.ShowToast(ctx, ret);
    }

    /**
     * Maps -3 to account taken, -1 to bad params and -2 to password mismatch. Any other parsed
     * code shows server busy, and an unparseable reply shows dh_err_signup_fail.
     */
    public static void showSignupFail(Context ctx, String result) {
        JSONObject jobj = DHJsonUtils.fromJson(result);
        String ret = "";
        if (ctx == null) {
            return;
        }

        if (jobj != null) {
            switch (jobj.optInt("result")) {
                case err_account_is_taken:
                    ret = DHResourceUtils.getString("dh_err_account_is_taken", ctx);
                    break;
                case err_signup_params:
                    ret = DHResourceUtils.getString("dh_err_params", ctx);
                    break;
                case err_signup_pwd_inconsistent:
                    ret = DHResourceUtils.getString("dh_err_pwd_inconsistent", ctx);
                    break;
                default:
                    ret = DHResourceUtils.getString("dh_err_server_busy", ctx);
                    break;
            }
        }

        ret = DHTextUtils.isEmpty(ret) ? DHResourceUtils.getString("dh_err_signup_fail", ctx) : ret;
        DHUIHelper.ShowToast(ctx, ret);
    }

    /**
     * Unlike the methods above, each case stores a resource key name, and getString resolves it
     * once at the end. Unmapped codes, including 0 from a missing "result", fall back to
     * dh_err_link rather than server busy. For example, {"result":12} shows dh_err_link_has_linked
     * and {"result":4} shows dh_err_link.
     */
    public static void showLinkSingninFail(Context ctx, String result) {
        JSONObject jobj = DHJsonUtils.fromJson(result);
        String ret = "";
        if (ctx == null)
            return;
        if (jobj != null) {
            switch (jobj.optInt("result")) {
                case 3:
                    ret = "dh_err_name_pwd";
                    break;
                case 7:
                    ret = "dh_err_link_has_created";
                    break;
                case 8:
                    ret = "dh_err_link_not_login";
                    break;
                case 9:
                    ret = "dh_err_link";
                    break;

                case 11:
                    ret = "dh_err_link_guest";
                    break;
                case 12:
                    ret = "dh_err_link_has_linked";
                    break;
                case 13:
                    ret = "dh_err_link_to_max";
                    break;
                default:
                    break;
            }
        }
        ret = DHTextUtils.isEmpty(ret) ? "dh_err_link" : ret;
        ret = DHResourceUtils.getString(ret, ctx);

        DHUIHelper.ShowToast(ctx, ret);

    }

    /**
     * Mixes the negative sign-up codes with the positive link codes. -8 maps to
     * dh_err_server_busy. There are no cases for 3 or 9, so those codes, like any other unmapped
     * code, show dh_err_link.
     */
    public static void showLinkSignupFail(Context ctx, String result) {
        JSONObject jobj = DHJsonUtils.fromJson(result);
        String ret = "";
        if (ctx == null)
            return;

        if (jobj != null) {
            switch (jobj.optInt("result")) {
                case err_signup_params:
                    ret = "dh_err_params";
                    break;
                case err_signup_pwd_inconsistent:
                    ret = "dh_err_pwd_inconsistent";
                    break;
                case err_account_is_taken:
                    ret = "dh_err_account_is_taken";
                    break;
                case -8:
                    ret = "dh_err_server_busy";
                    break;
                case 7:
                    ret = "dh_err_link_has_created";
                    break;
                case 8:
                    ret = "dh_err_link_not_login";
                    break;

                case 11:
                    ret = "dh_err_link_guest";
                    break;
                case 12:
                    ret = "dh_err_link_has_linked";
                    break;
                case 13:
                    ret = "dh_err_link_to_max";
                    break;
                default:
                    break;
            }
        }
        ret = DHTextUtils.isEmpty(ret) ? "dh_err_link" : ret;

        ret = DHResourceUtils.getString(ret, ctx);

        DHUIHelper.ShowToast(ctx, ret);
    }

    /**
     * The value is written under the preference key "oauthValue", which queryOauthValue reads
     * back.
     */
    public static void saveOauthValue(Context context, String oauthValue) {
        DHSPUtils.getInstance(context).setString("oauthValue", oauthValue);
    }

    public static String queryOauthValue(Context context) {
        // Returns "" when nothing has been saved.
        return DHSPUtils.getInstance(context).getString("oauthValue", "");
    }

    /**
     * Stored under the key "payType". queryPayType returns "" until this has been called.
     */
    public static void savePayType(Context context, String payType) {
        DHSPUtils.getInstance(context).setString("payType", payType);
    }

    public static String queryPayType(Context context) {
        return DHSPUtils.getInstance(context).getString("payType", "");
    }

}
