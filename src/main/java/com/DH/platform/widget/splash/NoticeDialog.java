/*
 * Shows a centered consent notice whose body is HTML-style text with agreement links, plus a
 * reject and an agree button that report back through MessageListener. The fragment lifecycle sets
 * the order: onCreate reads the title and content arguments, onCreateView styles the window and
 * fills the views through initview, and onStart sizes the window. The body text is picked in
 * steps: a built-in default, then an entry from the bundled JSON asset keyed by the cached agreed
 * version, then a short fixed notice whenever a title is present. Tapping a link opens
 * PrivacyPolicyTipsDialog for that URL.
 */
package com.dh.platform.widget.splash;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private AgreementTextView agreementText;
    private TextView titleText;
    private Button rejectButton, agreeButton;
    private MessageListener messageListener;
    //内容
    private String content;
    //标题
    private String title;


    /**
     * Public so the fragment can be recreated by the system. Create instances with newInstance so
     * the title and content always travel as arguments.
     */
    public NoticeDialog() {
    }

    /**
     * Stores title and content under the same keys that onCreate reads back, so both values come
     * back when the system recreates the fragment.
     */
    public static NoticeDialog newInstance(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("title", title);
        NoticeDialog dialog = new NoticeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        //横竖屏处理
        boolean isLandScape = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("isLandScape", true);
        // The raw size is 990 wide by 1020 high, or 1050 by 930 when isLandScape is true. The flag
        // defaults to true when the key is absent, so a missing setting gives 1050 by 930.
        int h = 1020;
        int w = 990;
        if (isLandScape) {
            h = 930;
            w = 1050;
        }
        Log.d("h:" + h + "|w:" + w);
        // Each value goes through px2abpx only after the first log line, so the log shows both the
        // raw and the converted sizes.
        h = px2abpx(mActivity, h);

        w = px2abpx(mActivity, w);
        Log.d("h:" + h + "|w:" + w);
        attributes.width = w;
        attributes.height = h;
        // Changes to the attributes take effect only after they are passed back through
        // setAttributes.
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, content and title keep their null defaults.
        if (arguments != null) {
            content = arguments.getString("content");
            title = arguments.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the view ids are resolved by name at run time through DHResourceUtils, so
        // the names must match resources in the package.
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_notice", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Assigning flags replaces any flags already set with FLAG_NOT_FOCUSABLE alone, so the
            // dialog window does not take input focus.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(params);
            window.setDimAmount(0.3f);
        }
        // Touches outside the dialog do not close it, so the user has to answer with a button.
        getDialog().setCanceledOnTouchOutside(false);

        initview(view);
        return view;
    }

    private void initview(View view) {
        // All four ids must exist in dh_dialog_notice, because the listener calls just below use
        // the looked-up views without a null check.
        agreementText = view.findViewById(DHResourceUtils.getId("dh_dialog_health_game_content", mActivity));
        titleText = view.findViewById(DHResourceUtils.getId("dh_dialog_health_game_title", mActivity));
        rejectButton = view.findViewById(DHResourceUtils.getId("dh_dialog_btn_1", mActivity));
        agreeButton = view.findViewById(DHResourceUtils.getId("dh_dialog_btn_2", mActivity));
        rejectButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        String agreementUrl = "https://passport.sdk-vendor.example/xy.html?scene=sdk";
        String privacyUrl = "https://passport.sdk-vendor.example/privacy.html?scene=sdk";
        content = "欢迎您下载体验星游网络游戏<br>" +
                "我们非常重视用户的隐私协议和个人信息保护，我们承诺不会泄露您的个人信息。为了提供更好的游戏体验，我们会根据您的授权获取和使用必要的信息，您可以仔细阅读";
        // The default body mixes <br> line breaks with <a href> anchors around the two bolded
        // agreement titles, one anchor for each URL above.
        String text = content +
                "</a><a href=\"" + agreementUrl + "\"><b>《星游用户服务协议》</b></a>和" +
                "<a href=\"" + privacyUrl + "\"><b>《星游游戏用户隐私政策》</b></a>，" +
                "若您点击“同意”，即可体验完整游戏服务和功能；若您点击“不同意”，将无法体验游戏服务和功能。<br><br>" +
                "请您着重关注：<br>"
                + "1、为了您可以正常游戏、游戏更新、日志文件保存和账号唯一性，我们将申请您的设备信息、文件权限。<br>"
                + "2、为了您获得更好、更丰富的游戏体验，我们会在必要的时候申请您的相机、语音和定位、短信辅助权限。";
        // An empty or null cached user_agreed_version falls back to the key common. For example,
        // with nothing cached, the common entry of the asset is used.
        String agreedVersion = TextUtils.isEmpty(CacheManager.getString("user_agreed_version")) ? "common" : CacheManager.getString("user_agreed_version");
        Log.d("user_agreed_version:" + agreedVersion);
        // getAgreementText is called twice here, and each call reads and parses the asset again. A
        // null or empty result keeps the default text and only logs a note.
        if (!TextUtils.isEmpty(getAgreementText(mActivity, agreedVersion))) {
            text = getAgreementText(mActivity, agreedVersion);
        } else {
            Log.i("未配置温馨提醒文字信息");
        }

        // A non-empty title fills the title view and also replaces the body with a short fixed
        // notice, overriding whatever text was chosen above.
        if (title.length() > 0) {
            titleText.setText(title);
            text = "感谢您使用本游戏。<br>" +
                    "您使用本游戏前应当阅读并同意 </a><a href=\"" + agreementUrl + "\"><b>《星游用户协议》,</b></a>" +
                    "<a href=\"" + privacyUrl + "\"><b>《隐私协议》</b><br>如您拒绝，将无法进入游戏。";
        }

        // Colors are passed as hex strings: grey for plain text and orange for link text.
        agreementText.setTextColor("#808080");
        agreementText.setClickTextColor("#f68900");
        agreementText.hideCheckBox();
        agreementText.setText(text);
        // Each link tap opens a PrivacyPolicyTipsDialog for the tapped URL on top of this dialog,
        // which stays open.
        agreementText.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                Log.d("url:" + url);
                PrivacyPolicyTipsDialog trade = PrivacyPolicyTipsDialog.newInstance(url);
                trade.showDialog(mActivity, "PrivacyPolicyTipsDialog");
            }
        });
    }

    /**
     * Reads the whole asset sdk_peimissions_config.json as UTF-8, parses it as one JSON object and
     * returns the string under key. It returns null when the asset cannot be read, the JSON is
     * malformed or the key is absent, because getString throws JSONException for a missing key.
     */
    private String getAgreementText(Context context, String key) {
        BufferedReader bf;
        StringBuilder builder;
        try {
            InputStream open = context.getAssets().open("sdk_peimissions_config.json");
            InputStreamReader inputStreamReader = new InputStreamReader(open, "UTF-8");
            bf = new BufferedReader(inputStreamReader);
            builder = new StringBuilder();
            String line;
            // readLine drops line breaks, which leaves the JSON valid because it needs none
            // between tokens.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            bf.close();
            inputStreamReader.close();
            JSONObject jsonObject = new JSONObject(builder.toString());
            return jsonObject.getString(key);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reject (dh_dialog_btn_1) reports status 1 and leaves the dialog open. Agree
        // (dh_dialog_btn_2) reports status 0 and then dismisses. Both go through onSuccess, and
        // only the status tells them apart.
        if (id == DHResourceUtils.getId("dh_dialog_btn_1", mActivity)) {
            if (messageListener != null) {
                messageListener.onSuccess(1, "fail");
            }
        } else if (id == DHResourceUtils.getId("dh_dialog_btn_2", mActivity)) {
            if (messageListener != null) {
                messageListener.onSuccess(0, "ok");
            }
            dismissDialog();
        }
    }


    /**
     * onSuccess receives status 0 with "ok" on agree, and status 1 with "fail" on reject.
     */
    public interface MessageListener {
        void onFail(String message);

        void onSuccess(int status, String message);

    }


    /**
     * Set the listener before the user can tap. Without one, taps report nothing, although agree
     * still dismisses the dialog.
     */
    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

}
