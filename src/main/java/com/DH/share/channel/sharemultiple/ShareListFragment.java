/*
 * Shows a bottom-anchored dialog with a grid of share sub-channels and hands a tapped entry to the
 * ShareChannel that implements it. onCreate reads the arguments packed by newInstance into the
 * static subChannels, shareType and shareData, which the adapter and the item click handler then
 * read. A tap maps the sub-channel to an implementation name, builds that channel, tags the share
 * data with the sub-channel and calls shareLinks, sharePhoto or shareVideo according to shareType.
 * The channel's result comes back through ShareUnionCallback, which closes the dialog and forwards
 * success or failure to the callback given in setCallback.
 */
package com.dh.share.channel.sharemultiple;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.share.ShareChannel;
import com.dh.share.util.ShareUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 分享的列表界面
 */
public class ShareListFragment extends DialogFragment {

    private ShareListAdapter shareAdapter;
    private GridView shareGrid;
    private IDHSDKCallback sdkCallback;
    /**
     * Static, so it is shared by every instance of this fragment; onCreate fills it and the
     * adapter reads it, and while it is null the grid is empty and onViewStateRestored closes the
     * dialog.
     */
    private static String[] subChannels;
    /**
     * Selects the share call in the item click switch: 0 links, 1 photo, 2 video; -1 until
     * arguments are read, and any other value makes a tap notify the select callback but share
     * nothing.
     */
    private static int shareType = -1;
    private ChannelSelectCallback channelSelectCallback;//渠道选中回调
    /**
     * Its "data" entry holds the serializable HashMap passed to the share call; each tap puts a
     * "subChannel" entry into that map first.
     */
    private static Bundle shareData;
    /**
     * Parallel to subChannels: element i of this list supplies subChannels[i], and it is also used
     * to resolve display names and implementation names.
     */
    private List<DHShareSubChannel> subChannelList;//展示的子渠道名称与实现类映射list

    /**
     * Arguments go into a Bundle under fixed keys so the framework can recreate the fragment with
     * them; onCreate reads the same three keys back.
     */
    public static ShareListFragment newInstance(String[] shareChannel, int type, Bundle data) {
        ShareListFragment fragment = new ShareListFragment();
        Bundle args = new Bundle();
        args.putStringArray("shareChannel", shareChannel);
        args.putInt("shareType", type);
        args.putBundle("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The SDK language is applied to the activity before attaching, so resources resolved
        // afterwards use it.
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object, and the callbacks set through setCallback and
        // setChannelSelectedCallback, across configuration changes.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] channel = bundle.getStringArray("shareChannel");
            // subChannels keeps only the sub-channel strings in list order, so two entries
            // returned here give a two-element array with the same indexes.
            subChannelList = DHShareTransferUtils.getSubChannels(channel);
            subChannels = new String[subChannelList.size()];
            for (int i = 0; i < subChannelList.size(); i++) {
                subChannels[i] = subChannelList.get(i).getSubChannel();
            }
            shareType = bundle.getInt("shareType");
            shareData = bundle.getBundle("data");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_share", context), container, false);
        // A tap on the outer container counts as a cancel, closing the dialog and reporting
        // failure "user cancel", the same as the cancel button below.
        view.findViewById(DHResourceUtils.getId("dh_share_list_container", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick cancel container");
                dismissDialog();
                callbackFail("user cancel");
            }
        });
        view.findViewById(DHResourceUtils.getId("dh_share_cancel_btn", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick cancel button");
                dismissDialog();
                callbackFail("user cancel");
            }
        });
        shareGrid = (GridView) view.findViewById(DHResourceUtils.getId("dh_share_list", context));
        // Returning true for ACTION_MOVE consumes drag events so the grid never scrolls; down and
        // up events still pass through, so item taps keep working.
        shareGrid.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        shareGrid.setVerticalScrollBarEnabled(false);
        shareGrid.setScrollContainer(false);
        shareGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        shareGrid.setFocusable(false);
        // With scrolling disabled, a WRAP_CONTENT height lets the grid grow to show all its rows.
        ViewGroup.LayoutParams layoutParams = shareGrid.getLayoutParams();
        layoutParams.height = GridView.LayoutParams.WRAP_CONTENT;
        shareGrid.setLayoutParams(layoutParams);

        shareAdapter = new ShareListAdapter();
        shareGrid.setAdapter(shareAdapter);

        // One result callback instance serves every tap made in this view.
        final ShareUnionCallback unionCallback = new ShareUnionCallback();
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String subchannel = shareAdapter.getItem(position);
                // The tapped sub-channel is mapped back to its implementation channel name; an
                // empty name or a null channel from createChannel makes the tap do nothing.
                String channel = DHShareTransferUtils.getImplyChannel(subChannelList, subchannel);
                Log.d("点击了" + subchannel + ",实现类：" + channel);
                if (!TextUtils.isEmpty(channel)) {
                    ShareChannel union = ShareUtils.createChannel(channel);
                    if (union != null) {
                        if (channelSelectCallback != null) {
                            // The listener learns the chosen channel before sharing starts;
                            // onDismiss later sends it an empty name.
                            channelSelectCallback.onChannelSelected(channel);
                        }
                        // Cases 0 and 2 use the map cast to String values; case 1 reads the same
                        // entry again as an Object map for sharePhoto, and both get "subChannel"
                        // set to the tapped item.
                        HashMap<String, String> data = (HashMap<String, String>) shareData.getSerializable("data");
                        data.put("subChannel", subchannel);
                        switch (shareType) {
                            case 0:
                                Log.d("分享链接");
                                union.shareLinks(getActivity(), data, unionCallback);
                                break;
                            case 1:
                                Log.d("分享链接");
                                HashMap<String, Object> pdata = (HashMap<String, Object>) shareData.getSerializable("data");
                                pdata.put("subChannel", subchannel);
                                union.sharePhoto(getActivity(), pdata, unionCallback);
                                break;
                            case 2:
                                union.shareVideo(getActivity(), data, unionCallback);
                                break;
                            default:
                        }
                    }
                }
            }
        });
        // The dialog window is set up here because DialogFragment sets the dialog's content only
        // after onCreateView, and requestWindowFeature must come before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        // The enter and exit animation style is looked up by name at runtime.
        getDialog().getWindow().getAttributes().windowAnimations = DHResourceUtils.getStyle("anim_from_bottom", context);//动画文件
        setCancelable(true);
        return view;
    }

    public void setCallback(IDHSDKCallback callback) {
        sdkCallback = callback;
    }

    public void setChannelSelectedCallback(ChannelSelectCallback callback) {
        this.channelSelectCallback = callback;
    }

    /**
     * Reports under REQ_SHARE with result code 0; callbackFail uses code 1; with no callback set
     * the result is only logged.
     */
    public void callbackOk(String data) {
        Log.d("callbackOk: " + data);
        if (sdkCallback != null)
            sdkCallback.onDALVADEXResult(DALVADEXConst.REQ_SHARE, 0, data);
    }

    public void callbackFail(String data) {
        Log.d("callbackFail: " + data);
        if (sdkCallback != null)
            sdkCallback.onDALVADEXResult(DALVADEXConst.REQ_SHARE, 1, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.v("onCancelDialog");
        callbackFail("user cancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v("onDismiss");
        if (channelSelectCallback != null) {
            channelSelectCallback.onChannelSelected("");
        }
    }

    @Override
    public void onResume() {
        // Language is reapplied before resuming, and again after a configuration change, which may
        // reset the locale.
        DHUIHelper.setLanguage(getActivity());
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("onStart");
        // Sizing is done in onStart because the dialog and its window exist by then.
        adapterSize();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("onViewStateRestored");
        // Static fields are not restored after the process is recreated, so a null subChannels
        // means the arguments were never read; the dialog closes without reporting a result.
        if (getActivity() == null || subChannels == null) {
            dismissDialog();//非法关闭时直接调用<code>Fragment</code>销毁，不回调结果
        }
    }

    /**
     * 设置dialog宽高
     */
    public void adapterSize() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width, height wrapped to content, pinned to the bottom, matching the gravity
            // set in onCreateView.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;//fragment的宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;//fragment的高度
            params.gravity = Gravity.BOTTOM;//位置
            window.setAttributes(params);
        }
    }


    /**
     * 显示Dialog。
     *
     * @param activity 调用的<code>activity</code>
     */
    public void showDialog(Activity activity) {
        show(activity.getFragmentManager(), "dh_share_list_fragment");
    }

    /**
     * 尝试关闭显示
     */
    public void dismissDialog() {
        // Allowing state loss lets the dialog close even after the activity saved its state, where
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    /**
     * 分享列表适配器
     */
    private class ShareListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the static array directly, so the grid shows nothing while it is null.
            return subChannels != null ? subChannels.length : 0;
        }

        @Override
        public String getItem(int position) {
            return subChannels != null ? subChannels[position] : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            ShareListHolder holder = null;
            // View holder reuse: a row is inflated once and its child views are cached in the tag
            // for recycled rows.
            if (convertView == null) {
                convertView = View.inflate(activity, DHResourceUtils.getLayout("dh_share_list_item", activity), null);
                holder = new ShareListHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareListHolder) convertView.getTag();
            }
            String item = getItem(position);
            if (!DHTextUtils.isEmpty(item)) {
                // Language is reapplied before the display name for the sub-channel is looked up.
                DHUIHelper.setLanguage(activity);
                String name = DHShareTransferUtils.getShowName(subChannelList, item);
                holder.nameView.setText(name);
                // The icon is found by name, e.g. sub-channel "abc" loads drawable dh_share_abc.
                int logoId = DHResourceUtils.getDrawable("dh_share_" + item, activity);
                holder.iconView.setImageResource(logoId);
            }
            return convertView;
        }

        private class ShareListHolder {
            ImageView iconView;
            TextView nameView;

            ShareListHolder(View convertView) {
                iconView = (ImageView) convertView.findViewById(DHResourceUtils.getId("dh_share_img", convertView.getContext()));
                nameView = (TextView) convertView.findViewById(DHResourceUtils.getId("dh_share_item", convertView.getContext()));
            }
        }
    }

    /**
     * Receives the implementation channel name when an item is tapped and an empty string when the
     * dialog closes.
     */
    public interface ChannelSelectCallback {
        void onChannelSelected(String channelName);
    }

    private class ShareUnionCallback implements IDHSDKCallback {

        @Override
        public void onDALVADEXResult(int requestCode, int result, String data) {
            Log.d("union share callback, request:" + requestCode + ", " + "result:" + result + ", data:" + data);
            // Only REQ_SHARE is handled; other codes are logged and ignored, leaving the
            // dialog open.
            if (requestCode == DALVADEXConst.REQ_SHARE) {
                // Closing first means onDismiss runs and the dialog is gone before the caller
                // hears the result: 0 goes to callbackOk, anything else to callbackFail.
                dismissDialog();
                if (result == 0) {
                    callbackOk(data);
                } else {
                    callbackFail(data);
                }
            }
        }
    }
}
