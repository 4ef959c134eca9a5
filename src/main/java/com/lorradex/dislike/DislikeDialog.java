/*
 * Shows a centred, dimmed dialog listing the filter words of a dislike info object and reports the
 * user's choice to a callback. The constructor stores the info and derives the mode, and onCreate
 * builds the view, sizes the window and binds the list, the adapter and the close button. A choice
 * can come from a list row click or from the adapter's own selection callback. Both tell the
 * listener, mark itemClicked and dismiss, so dismiss does not also report a cancel. Data passed to
 * applyDislikeInfo after creation replaces the list contents and is used for later row lookups.
 */
package com.lorradex.dislike;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorradex.bridge3.NodeBridge;
import com.lorradex.annotation.Keep;
import com.lorradex.layout.DislikeViewFactory;
import com.lorradex.widget.TTDislikeLayout;
import com.lorradex.widget.TTDislikeScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化选择的详情dialog
 * 支持两种模式：带关闭按钮的大dialog，头部显示diklike和关闭按钮。本模式 simpleMode == false
 * 简单模式：没有头部的关闭按钮。 simpleMode == true
 * applyDislikeInfo 更新数据
 */
@Keep(flags = {0, 1, 204, 5})
public class DislikeDialog extends Dialog {

    public TextView closeButton;
    public TTDislikeLayout dislikeLayout;
    public com.lorradex.callback.DislikeCallback listener;
    // Reset on every show and set only once a selection reaches the listener; dismiss reports
    // onCancel only while this is still false.
    public boolean itemClicked = false;
    public final com.lorradex.model.DislikeInfo dislikeInfo;
    public final boolean simpleMode;
    // Null until applyDislikeInfo succeeds; after that, row clicks read their item from it instead
    // of the constructor's info.
    private com.lorradex.model.DislikeInfo appliedInfo;
    public DislikeDialog(Context context, com.lorradex.model.DislikeInfo info, LogLevelDefaults options) {
        super(context);
        // 设置布局全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
//去除黑色背景层
        this.dislikeInfo = info;
        // A null info falls back to the full mode with the close button.
        simpleMode = dislikeInfo != null ? dislikeInfo.isSimpleMode() : false;
        this.options = options;
    }

    public void setListener(com.lorradex.callback.DislikeCallback listener) {
        this.listener = listener;
    }

    //dialog创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        View content = com.lorradex.layout.DislikeViewFactory.createView(getContext(), simpleMode);
        setContentView(content, createLayoutParams());
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        configureWindow();
        bindViews();
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        // The content is a fixed 345 dp wide and its height follows the content.
        int width = com.lorradex.core.DislikeSdk.ui().dpToPx(getContext(), 345.0F);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.34f);
        }
    }

    private void bindViews() {
        dislikeLayout = (TTDislikeLayout) findViewById(DislikeViewFactory.ID_ROOT);
        initContent(dislikeLayout);
    }

    @Override
    public void show() {
        try {
            super.show();
            // Set only after super.show returns; if showing throws, the exception is swallowed and
            // onShow is not called.
            itemClicked = false;
            if (listener != null) {
                listener.onShow();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close button leads here with itemClicked false, so it reports onClose and then
        // onCancel.
        if (listener != null && !itemClicked) {
            listener.onCancel();
        }
    }

    // Does nothing before onCreate has bound dislikeLayout, or when the list has no adapter yet.
    public void applyDislikeInfo(com.lorradex.model.DislikeInfo info) {
        if (info != null && dislikeLayout != null) {
            TTDislikeScrollListView listView = (TTDislikeScrollListView) dislikeLayout.findViewById(DislikeViewFactory.ID_LIST);
            DislikeListAdapter adapter = (DislikeListAdapter) listView.getAdapter();
            if (adapter != null) {
                // A fresh controller is built for the new info, so the list follows the same data
                // the adapter shows.
                listView.setDislikeController(new com.lorradex.core.DislikeController(info));
                adapter.setData(info.getFilterWords());
                appliedInfo = info;
            }
        }
    }

    private com.lorradex.model.DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    private boolean isSimpleMode() {
        return simpleMode;
    }

    private void initContent(View content) {
        if (content == null) {
            return;
        }

        if (!simpleMode) {
            closeButton = (TextView) content.findViewById(DislikeViewFactory.ID_CLOSE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                    dismiss();
                }
            });
        }

        TTDislikeScrollListView listView = (TTDislikeScrollListView) content.findViewById(DislikeViewFactory.ID_LIST);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // The row position indexes straight into the filter words; a bad index, a null
                    // info or an item of another type throws and is caught, so the click is
                    // ignored.
                    NodeBridge item = (NodeBridge) (appliedInfo != null ? appliedInfo : getDislikeInfo()).getFilterWords().get(position);
                    // In simple mode a row with this tag neither notifies nor closes the dialog.
                    if(isSimpleMode() && "99:1".equals(item.getTag())){
                        return;
                    }
                    if (listener != null) {
                        listener.onSelected(position, item);
                        // Without a listener the flag stays false, so the dismiss below still
                        // calls nothing, and no cancel is reported.
                        itemClicked = true;
                    }
                    dismiss();
                } catch (Throwable e) {

                }

            }
        });

        com.lorradex.model.DislikeInfo dislikeInfo = getDislikeInfo();
        // Without info the adapter starts with an empty list.
        List data =null==dislikeInfo? new ArrayList(0):dislikeInfo.getFilterWords();
        DislikeListAdapter adapter = new DislikeListAdapter(getContext(), data, simpleMode,options);
        adapter.setOnItemSelectedListener(new DislikeListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, NodeBridge value) {
                if (listener != null) {
                    listener.onSelected(position, value);
                    itemClicked = true;
                }
                // Dismiss runs after itemClicked is set, which suppresses onCancel. The report
                // below uses the constructor's info even after applyDislikeInfo.
                DislikeDialog.this.dismiss();
                com.lorradex.core.DislikeSdk.reporter().handleSelection(getDislikeInfo(),value);
            }
        });
        listView.setAdapter(adapter);

        // No controller is attached when the dialog was built without info.
        if(null!=getDislikeInfo()) {
            listView.setDislikeController(new com.lorradex.core.DislikeController(getDislikeInfo()));
        }

    }

    // Has no effect in simple mode or before onCreate, because the close button is only bound in
    // full mode.
    public void setCloseText(String text) {
        if (closeButton != null) {
            closeButton.setText(text);
        }
    }

    public LogLevelDefaults options;
}
