/*
 * Shows a bottom-anchored picker of payment methods and reports the outcome through callback with
 * request type 2, code 0 for success and 1 for failure. Rows come from overseaPayInfo.payList when
 * it is set; otherwise they come from the numeric type codes in the channels argument, which
 * PayType maps to channel names. The same adapter backs a grid in landscape and a list in
 * portrait. A tap starts a platform pay, opens the system browser, or opens WebPayDialog with a
 * URL built from platformPayInfo. A static instance field keeps at most one dialog alive at a
 * time.
 */
package com.dh.api.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.DHActivityManager;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.config.PluginRegistry.PayType;
import com.dh.platform.entities.DHOverseaPayInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;

import net.tsz.afinal.FinalBitmap;

/**
 * 支付方式选择弹窗
 */
public class PayListDialog extends DialogFragment {
    private View rootView, container;
    private GridView gridView;
    private ListView listView;
    private PayListAdapter adapter;
    private String[] channels;
    private Context context;
    private IDHSDKCallback callback;
    private DHPlatformPayInfo platformPayInfo;
    private DHOverseaPayInfo overseaPayInfo;
    /**
     * Set in newInstance and cleared only in onDestroy, so a new dialog can be made only after the
     * previous one is destroyed.
     */
    private static PayListDialog instance;

    public static PayListDialog newInstance(String[] paytype) {
        // Callers get null while a dialog exists and must check for it.
        if (null != instance) return null;//防止弹窗叠加
        instance = new PayListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("channels", paytype);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered both here and in dismiss. The call is wrapped because getActivity may
        // already be null.
        unRegisterLifeCycle();
    }

    /**
     * String.valueOf turns null into the text "null" before it is encoded.
     */
    private static String enc(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        unRegisterLifeCycle();
    }

    private void unRegisterLifeCycle() {
        try {
            DHActivityManager.unRegister(getActivity(), lifeCycle);
        } catch (Throwable e) {
            Log.e(e.toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {

        // The language is applied before super.onAttach, so resources looked up later use it.
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so callback, platformPayInfo and
        // overseaPayInfo, which are set only through setters, survive rotation.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (null != bundle) {
            channels = bundle.getStringArray("channels");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        // Routes the host activity's configuration changes to lifeCycle, which reruns
        // updateLayout.
        DHActivityManager.register(getActivity(), lifeCycle);
        rootView = inflater.inflate(DHResourceUtils.getLayout("dh_pay_list_dialog", context), container, false);
        this.container = rootView.findViewById(DHResourceUtils.getId("dh_pay_list_container", context));
        // Tapping the container reports a cancel, just like the cancel button.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick cancel container");
                callbackFailure("user cancel");
                closeDialog();
            }
        });
        listView = (ListView) rootView.findViewById(DHResourceUtils.getId("dh_pay_list", context));
        gridView = (GridView) rootView.findViewById(DHResourceUtils.getId("dh_pay_grid", context));
        rootView.findViewById(DHResourceUtils.getId("dh_pay_cancel_btn", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick cancel button");
                callbackFailure("user cancel");
                closeDialog();
            }
        });
        updateLayout();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getAttributes().windowAnimations = DHResourceUtils.getStyle("dh_anim_bottom", context);
        setCancelable(true);
        return rootView;
    }

    /**
     * Only onConfigurationChanged does work. It skips the update once the activity is gone,
     * finishing or destroyed.
     */
    DHActivityManager.ActivityLifeCycle lifeCycle = new DHActivityManager.ActivityLifeCycle() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Activity myActivity = PayListDialog.this.getActivity();
            if (myActivity == null || myActivity.isFinishing() || myActivity.isDestroyed()) return;
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
        }

        @Override
        public void onBackPressed(Activity activity) {

        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {

        }

        @Override
        public void onCreate(Activity activity) {

        }

        @Override
        public void onStart(Activity activity) {

        }

        @Override
        public void onRestart(Activity activity) {

        }

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onStop(Activity activity) {

        }

        @Override
        public void onDestroy(Activity activity) {

        }
    };

    /**
     * 自适应横竖屏刷新布局
     */
    private void updateLayout() {
        // A new adapter is made on every call, and payByIndex reads channel names from it. An
        // orientation other than landscape or portrait leaves both views as they were.
        if (null != rootView) {
            Configuration mConfiguration = rootView.getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            adapter = new PayListAdapter();
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                Log.d("当前横屏");
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onPayItemClick(parent, view, position, id);
                    }
                });
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                gridView.setVisibility(View.GONE);
                Log.d("当前竖屏");
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onPayItemClick(parent, view, position, id);
                    }
                });
            }
        }
    }

    private void onPayItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the channels-sized adapter and indexes payList directly, so payList
        // needs at least channels.length items in the same order.
        if (null != overseaPayInfo && null != overseaPayInfo.payList) {
            int type = this.overseaPayInfo.payList.get(position).typeId;
            // typeId 0 pays inside the app by payName, 2 opens the system browser, and any other
            // value opens WebPayDialog.
            if (type == 0) {//内购点
                Log.d("local pay " + position);
                payByIndex(position, overseaPayInfo);
            } else {
                // Each value is encoded through enc and appended with a leading &, so linkUrl must
                // already carry its own query start. sign, Ip and cpOrderId are sent empty.
                String url = overseaPayInfo.payList.get(position).linkUrl + "&token=" + enc(CacheManager.getString("token")) + "&areaId=" + enc(platformPayInfo.getAreaId()) + "&userId=" + enc(platformPayInfo.getUid()) + "&userName=" + enc(platformPayInfo.getUname()) + "&roleId=" + enc(platformPayInfo.getRoleId())
                        + "&proId=" + enc(platformPayInfo.getProId()) + "&proName=" + enc(platformPayInfo.getProName()) + "&price=" + enc(platformPayInfo.getPrice()) + "&memo=" + enc(platformPayInfo.getMemo()) + "&remark=" + enc(platformPayInfo.getRemark()) + "&channel=" + enc(PlatformUtils.getChannelId(getActivity())) + "&proNum=" + enc(platformPayInfo.getProNum()) + "&gameId=" + enc(CacheManager.getString("dh_appId"))
                        + "&region=" + enc(platformPayInfo.getRegion()) + "&country=vietnam&currency=" + enc(platformPayInfo.getCurrency()) + "&sign=&Ip=&platformId=1&sdkMemo=" + enc(platformPayInfo.getSdk_memo()) + "&cpOrderId=";
                // The browser cannot report back, so success is sent as soon as it is launched and
                // the dialog closes.
                if (type == 2 || overseaPayInfo.payList.get(position).payName.equals("Codapay")) {//系统浏览器
                    Log.d("使用系统浏览器");
                    openBrowser(url);
                    callbackSuccess("使用系统浏览器,默认返回成功");
                    closeDialog();
                } else {
                    WebPayDialog webPayDialog = WebPayDialog.newInstance(url);
                    webPayDialog.showDialog(getActivity(), "hpay");
                    webPayDialog.setDALVADEXCallback(new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String result) {
                            Log.d("result " + requestCode + " " + resultCode + "  " + result);
                            // resultCode 100 with "success" in the text is a success; everything
                            // else is a failure. Either way the dialog closes.
                            if (resultCode == 100) {
                                if (result.contains("success")) {
                                    callbackSuccess(result);
                                } else {
                                    callbackFailure(result);
                                }
                            } else {
                                callbackFailure(result);
                            }
                            closeDialog();
                        }
                    });
                }
            }
        } else {
            payByIndex(position, null);
        }

    }

    private void openBrowser(String url) {
        // A URL that does not start with http only shows a toast.
        if (url.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } else {
            DHUIHelper.ShowToast(context, "URL异常");
        }

    }

    /**
     * 根据index去寻找支付渠道
     */
    public void payByIndex(int position, DHOverseaPayInfo oPayInfo) {
        String channel;
        if (oPayInfo != null) {
            channel = oPayInfo.payList.get(position).payName;
        } else {
            // Here each entry must be a numeric type code, for example "3" becomes
            // PayType(3).getChannel(). A non-numeric entry makes Integer.valueOf throw
            // NumberFormatException.
            channel = adapter.getChannelName(position);
            channel = new PayType(Integer.valueOf(channel)).getChannel();
        }
        Log.d("pay channel " + channel);
        IDHPlatformUnion platform = PlatformUtils.getChannelPlatform(channel);
        final Activity activity = getActivity();
        if (null != activity) {
            if (null != platform && null != platformPayInfo) {
                Log.d("pay channel " + channel + "  start  pay");
                platform.pay(activity, platformPayInfo, new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int pay, int code, String msg) {
                        // Only type 2 results are handled. Code 0 reports success and closes; any
                        // other code shows the error toast and keeps the dialog open for another
                        // choice.
                        if (pay == 2) {
                            if (code == 0) {
                                callbackSuccess(msg);
                                closeDialog();
                            } else {
                                DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_pay", activity));
                            }

                        }
                    }
                });
            } else {
                DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_pay", activity));
            }
        } else {

            // With no activity nothing can pay, so the dialog closes without calling back.
            closeDialog();
        }

    }

    @Override
    public void onResume() {
        DHUIHelper.setLanguage(getActivity());
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("onViewStateRestored");
        if (null == getActivity() || null == platformPayInfo) {
            //未关联Activity或支付信息为空时直接关闭弹窗
            closeDialog();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("onCancelDialog");
        // Back or an outside touch lands here. The cancel button and container report failure
        // themselves and close through dismiss, which does not pass through onCancel, so each path
        // reports only once.
        callbackFailure("user cancel");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("onStart");
        // The width is applied on each onStart, once the dialog window exists.
        adjustWidth();
    }

    /**
     * 调整弹窗和屏幕宽度一致
     */
    public void adjustWidth() {
        Window win = getDialog().getWindow();
        // 获得window窗口的属性
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 将属性设置给窗口
        win.setAttributes(lp);
    }

    /**
     * 支付成功回调
     */
    public void callbackSuccess(String result) {
        Log.d("callbackOk: " + result);
        if (null != callback) {
            // Type 2 with code 0 means success; callbackFailure sends code 1 instead.
            callback.onDALVADEXResult(2, 0, result);

        }
    }

    /**
     * 支付失败回调
     */
    public void callbackFailure(String result) {
        Log.d("callbackFail: " + result);
        if (null != callback) {
            callback.onDALVADEXResult(2, 1, result);

        }
    }

    /**
     * 显示支付列表弹窗
     */
    public void showDialog(Activity activity) {

        show(activity.getFragmentManager(), "dh_pay_list_fragment");
    }

    /**
     * 关闭支付列表弹窗
     */
    public void closeDialog() {
        // Closes even after the activity has saved its state, which can happen when pay callbacks
        // arrive late.
        dismissAllowingStateLoss();
    }


    /**
     * 设置支付结果回调
     */
    public void setCallback(IDHSDKCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置渠道支付信息
     */
    public void setPlatformPayInfo(DHPlatformPayInfo payinfo) {
        this.platformPayInfo = payinfo;
    }

    /**
     * 设置海外支付信息
     */
    public void setOverseaPayInfo(DHOverseaPayInfo oPayInfo) {
        this.overseaPayInfo = oPayInfo;
    }


    /**
     * 多渠道支付集合Adapter
     */
    private class PayListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getChannelName(position);
        }

        @Override
        public int getCount() {
            // With no channels argument the list is empty.
            return null == channels ? 0 : channels.length;
        }

        public String getChannelName(int position) {
            return null == channels ? null : channels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Activity activity = getActivity();
            // Views are looked up once per inflated row and stored in the tag, so recycled rows
            // reuse them.
            if (convertView == null) {
                convertView = View.inflate(activity, DHResourceUtils.getLayout("dh_pay_list_item", activity), null);
                holder = new ViewHolder();
                holder.container = convertView.findViewById(DHResourceUtils.getId("dh_pay_list_item", activity));
                holder.icon = (ImageView) convertView.findViewById(DHResourceUtils.getId("dh_pay_item_img", activity));
                holder.title = (TextView) convertView.findViewById(DHResourceUtils.getId("dh_pay_item_title", activity));
                holder.description = (TextView) convertView.findViewById(DHResourceUtils.getId("dh_pay_item_desc", activity));
                holder.rebateIcon = (ImageView) convertView.findViewById(DHResourceUtils.getId("dh_pay_rebrate_img", activity));
                Configuration mConfiguration = convertView.getContext().getResources().getConfiguration(); //获取设置的配置信息
                int ori = mConfiguration.orientation; //获取屏幕方向
                adapter = new PayListAdapter();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String type = getChannelName(position);
            if (!DHTextUtils.isEmpty(type)) {
                DHUIHelper.setLanguage(activity);
                if (null != overseaPayInfo && null != overseaPayInfo.payList) {
                    FinalBitmap.create(activity).display(holder.icon, overseaPayInfo.payList.get(position).icon);
                    if (!TextUtils.isEmpty(overseaPayInfo.payList.get(position).rebateIcon)) {
                        FinalBitmap.create(activity).display(holder.rebateIcon, overseaPayInfo.payList.get(position).rebateIcon);
                        holder.rebateIcon.setVisibility(View.VISIBLE);
                    }
                    // showName wins over payName as the title when it is set.
                    if (TextUtils.isEmpty(overseaPayInfo.payList.get(position).showName)) {
                        holder.title.setText(overseaPayInfo.payList.get(position).payName);

                    } else {
                        holder.title.setText(overseaPayInfo.payList.get(position).showName);

                    }
                    // The upay row shows the point balance in bold when the balance is positive;
                    // other rows show remark.
                    if ("upay".equals(overseaPayInfo.payList.get(position).payName)&&overseaPayInfo.dhPoint>0) {
                        holder.description.setText("Balance:" + overseaPayInfo.dhPoint);
                        holder.description.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        holder.description.setText(""+overseaPayInfo.payList.get(position).remark);

                    }
                } else {
                    // Fallback rows build their resource names from the channel. For example,
                    // channel "x" uses dh_pay_x_icon, dh_pay_x and dh_pay_x_desc.
                    String channel = new PayType(Integer.valueOf(type)).getChannel();
                    int resId = DHResourceUtils.getDrawable("dh_pay_" + channel + "_icon", activity);
                    holder.icon.setImageResource(resId);
                    holder.title.setText(DHResourceUtils.getString("dh_pay_" + channel, activity));
                    holder.description.setText(DHResourceUtils.getString("dh_pay_" + channel + "_desc", activity));
                }
            }
            return convertView;
        }

        class ViewHolder {
            View container;
            ImageView icon;
            TextView title;
            TextView description;
            ImageView rebateIcon;
        }
    }
}
