/*
 * Builds the VIP FAQ screen. A waiting layout stays visible while the image at the "faq" link
 * loads through VipImageLoader, and a successful decode swaps it for the FAQ layout. The tip text,
 * the service button and the dialog all read from VipDataFragment (isNormalFaq, getServiceLevel,
 * getUser, getLink). The service button shows only when the user's svipLevel reaches the service
 * level. Tapping it opens a confirm dialog, and its positive button resolves the service link and
 * hands it to VipURL.
 */
package com.dalvadex.widget.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

/**
 * Faq fragment
 *
 */
public class VipFaqFragment extends VipDataFragment {

    /**
     * Visible from onCreateView until closeProcessAndShowFaq hides it after the image decodes.
     */
    private LinearLayout loadLayout;
    /**
     * Kept as a field so the load callback can reveal it after onCreateView has returned.
     */
    private LinearLayout faqLayout;


    public VipFaqFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_vip_fragment_faq", inflater.getContext()), null, false);

        loadLayout = (LinearLayout) view.findViewById(DHResourceUtils.getId("dalvadex_vip_faq_wait", view.getContext()));
        if (loadLayout != null) {
            // Starting state is waiting layout shown and FAQ layout gone, so no FAQ content
            // appears before its image is decoded.
            loadLayout.setVisibility(View.VISIBLE);
        }

        faqLayout = (LinearLayout) view.findViewById(DHResourceUtils.getId("dalvadex_vip_faq_layout", view.getContext()));
        if (faqLayout != null) {
            faqLayout.setVisibility(View.GONE);
        }

        final ImageView imageView = (ImageView) view.findViewById(DHResourceUtils.getId("dalvadex_vip_faq_code_img", view.getContext()));

        TextView faqTipText = (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_faq_tip_tv", view.getContext()));
        Log.d("faqUrl:" + getLink("faq"));

        // The callback can run on a network thread, which is why closeProcessAndShowFaq posts its
        // view changes to the UI thread. The loader calls onSuccess only once the bitmap is
        // decoded; an error status or an undecodable body calls onFail.
        VipImageLoader.loadWithCallback(getLink("faq"), imageView, new VipImageLoader.LoadImgCallback() {
            @Override
            public void onSuccess() {
                closeProcessAndShowFaq();
            }

            @Override
            public void onFail() {

            }
        });

        String tips1 = "  微信扫码添加客服\n";
        String tips2 = "更多活动福利早知道";
        // Picks one of two tip-line pairs, and both lines get the same gold colour.
        final boolean isNormalFaq = isNormalFaq();
        if (!isNormalFaq) {
            tips1 = "更多SVIP专属定制福利\n";
            tips2 = "添加专属SVIP客服领取";
        }
        // Each append spans only its own text, and the exclusive flags keep any text added later
        // at either edge from taking the colour.
        faqTipText.setText(
                new SpannableStringBuilder()
                        .append(tips1, new ForegroundColorSpan(0xFFE6B877), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append(tips2, new ForegroundColorSpan(0xFFE6B877), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        );
        LinearLayout jumpLayout = (LinearLayout) view.findViewById(DHResourceUtils.getId("dalvadex_vip_jump_btn", view.getContext()));

        if (jumpLayout != null) {

            final int serviceShowLevel = getServiceLevel();
            // A missing svipLevel counts as 0. For example, with a service level of 3 and a user
            // level of 2 the method returns early, so the button keeps the visibility its layout
            // declares and gets no click listener.
            final int userLevel = getUser().optInt("svipLevel", 0);
            if (userLevel >= serviceShowLevel) {

                jumpLayout.setVisibility(View.VISIBLE);

            } else {
                return view;
            }

            jumpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the fragment's root view on, because gotoWeChatService needs it for
                    // VipURL.onOpen.
                    showFaqConfirm(view);

                }
            });
        }
        return view;

    }


    /**
     * Switches from waiting to FAQ content on the UI thread, because the loader may call onSuccess
     * from a network thread.
     */
    private void closeProcessAndShowFaq() {
        // The catch keeps any error here from reaching the loader's callback thread; it is only
        // printed.
        try {
            Activity activity = getActivity();
            // A fragment that is no longer attached has no activity, and then both layouts stay as
            // they are.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadLayout != null) {
                            loadLayout.setVisibility(View.GONE);
                        }
                        if (faqLayout != null) {
                            faqLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void showFaqConfirm(final View view) {

        String title = "提示";
        String serviceTitle = getLink("serviceTitle");
        // A null or empty server title keeps the default, because TextUtils.isEmpty treats null as
        // empty.
        if (!TextUtils.isEmpty(serviceTitle)) {
            title = serviceTitle;
        }

        String msg = "您即将跳转至企业微信客服聊天窗口，可提交反馈问题。您是否确认跳转?";
        String serviceTips = getLink("serviceTips");
        if (!TextUtils.isEmpty(serviceTips)) {
            msg = serviceTips;
        }

        // Built on the activity with the light device-default alert theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        final AlertDialog alert = builder.setTitle(title).setMessage(msg)
                .setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoWeChatService(view);
                    }

                }).create();

        // Button colours are set in onShow because getButton returns the buttons only once the
        // dialog has been shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            //重写dialog按钮监听，设置button颜色
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }

        });
        alert.show();
    }

    /**
     * Resolves the service link in rising priority: a built-in link, then the server's
     * "faqJumpUrl", then a non-empty cached "wx_faq_url". The cache is checked last, so it wins
     * whenever it holds a value.
     */
    private void gotoWeChatService(final View view) {
        String weChatServiceUrl = getLink("faqJumpUrl");
        if (TextUtils.isEmpty(weChatServiceUrl)) {
            Log.e("服务端返回空的企微客服链接");
            weChatServiceUrl = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER";
        }
        String url = CacheManager.getString("wx_faq_url");
        if (!TextUtils.isEmpty(url)) {
            weChatServiceUrl = url;
        }

        new VipURL(weChatServiceUrl).onOpen(view);
    }


}
