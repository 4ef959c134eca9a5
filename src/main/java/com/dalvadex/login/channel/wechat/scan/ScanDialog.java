/*
 * Dialog that shows the QR image on a fixed-width framed background and ties its closing back to
 * ScanAuth. The view tree is built on the first show and kept; later shows only swap the bitmap
 * and the ScanAuth to notify. Each dismiss() call, whether from ScanAuth, the back key or a touch
 * outside, calls onQrcodeDismiss on the current ScanAuth.
 */
package com.dalvadex.login.channel.wechat.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dh.framework.utils.DHResourceUtils;

/**
 * Class: ScanDialog
 * Function: 微信扫描对话框
 */
public class ScanDialog extends Dialog {

    /**
     * Set on each show; it stays null until the first show, so a dismiss before then notifies no
     * one.
     */
    protected ScanAuth mAuth;
    /**
     * The QR image view; it being non-null also marks that the layout has been built.
     */
    protected ImageView mView;

    public ScanDialog(Activity context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // The back key and touches outside close the dialog, and that closing goes through
        // dismiss() below.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void dismiss() {
        // The window is dismissed first, then ScanAuth cancels its refresh timer and detaches the
        // SDK.
        super.dismiss();
        ScanAuth auth = mAuth;
        if (null != auth)
            auth.onQrcodeDismiss();
    }

    public void show(byte[] b, ScanAuth auth) {
        // Decodes the bytes from the SDK. decodeByteArray returns null for data it can't decode,
        // which leaves the QR view empty.
        show(BitmapFactory.decodeByteArray(b, 0, b.length), auth);
    }

    public void show(Bitmap b, ScanAuth auth) {
        ImageView view = mView;
        if (null == view) {
            Window window = getWindow();
            Context context = getContext();
            // Converts dp to px, rounded to nearest: at density 2.0, 280*2+0.5 = 560.5 → 560 px
            // wide, and the margin becomes 40 px.
            int width = (int) (280 * context.getResources().getDisplayMetrics().density + 0.5f);
            int margin = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (null != params) {
                    params.width = width;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                window.setGravity(Gravity.CENTER);
                window.setAttributes(params);
                // A transparent window background, so only the background drawable shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            ImageView image = new ImageView(context);
            // The background height scales with the width: 560 px gives 560*1.2861736… ≈ 720 px.
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, (int) (width * 1.2861736334405145));
            image.setLayoutParams(imgParams);
            image.setImageResource(DHResourceUtils.getDrawable("dalvadex_scan_bg", context));
            layout.addView(image);
            image = mView = new ImageView(context);
            // The QR square is inset by the margin on every side, so 560-80 = 480 px.
            imgParams = new FrameLayout.LayoutParams(width - margin*2, width - margin*2);
            imgParams.setMargins(margin, margin, margin, margin);
            image.setLayoutParams(imgParams);
            layout.addView(image);
            setContentView(layout);
        }
        // Rebinding on every show lets the reused dialog report to whichever ScanAuth showed it
        // last.
        mAuth = auth;
        mView.setImageBitmap(b);
        show();
    }
}
