/*
 * Shows a two-page confirmation sheet for a verified-info exchange and reports the user's choice
 * back through a DialogResultListener. A caller uses the static show method to hand over the data
 * model, orientation, client fields and listener before the fragment is added. onViewCreated wires
 * the buttons and the agreement text and starts at page 1. Each confirm press advances pageIndex,
 * and showPage swaps a child fragment into the container for pages 1 and 2 and calls onConfirm on
 * page 3. Close-button and outside-touch dismissals both end in onCancel, with dismissKey telling
 * onDismiss whether the cancel was already reported.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.sdk.open.aweme.openverifiedexchange.OpenVerifiedExchangeLauncher;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment.VerifiedExchangeAFragment;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment.VerifiedExchangeBFragment;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.util.DuxCheckBox;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.webview.WebViewActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import android.support.constraint.ConstraintLayout;

/**
 * show reuses whatever instance is registered under TAG, so repeated calls reconfigure that one
 * fragment instead of stacking dialogs.
 */
public class VerifiedExchangeBottomSheetDialogFragment extends DialogFragment {
    private static final String TAG = "VerifiedExchangeBottomSheetDialog";

    private FrameLayout fl;
    private ImageButton btn;
    private TextView btnText;
    private ConstraintLayout checkBoxContainer;
    private ImageButton cancelBtn;
    private DuxCheckBox checkBox;

    /**
     * Must be set before onCreate, otherwise the sheet closes itself; the close, outside-dismiss
     * and page-3 paths all call it directly.
     */
    OpenVerifiedExchangeLauncher.DialogResultListener listener;
    /**
     * 0 is the idle state after reset, 1 and 2 are the visible pages, and reaching 3 confirms and
     * closes the sheet.
     */
    int pageIndex = 0;
    /**
     * Mirrors the checkbox; page 2 reads it to decide whether the second page repeats the
     * agreement line.
     */
    boolean agreementChecked = false;
    /**
     * True means the next dismissal was not started by this code (for example an outside touch),
     * so onDismiss must report a cancel; the code's own dismiss paths set it false first and
     * onDismiss sets it back to true.
     */
    boolean dismissKey = true;

    /**
     * Chooses between a bottom sheet and a side panel, and sets the screen_type value in every
     * event.
     */
    boolean isOrientationPortrait = true;

    VerifiedExchangeModel dataModel;
    String clientKey;
    String clientName;
    String clientType;
    String clientAppType;

    public void setDataModel(VerifiedExchangeModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setOrientationPortrait(boolean orientationPortrait) {
        isOrientationPortrait = orientationPortrait;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setClientAppType(String clientAppType) {
        this.clientAppType = clientAppType;
    }

    public void setListener(OpenVerifiedExchangeLauncher.DialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * All setters run even when the fragment already exists, so a second call while the sheet is
     * shown replaces the listener and model but does not rebuild pages that are already on screen.
     */
    public static VerifiedExchangeBottomSheetDialogFragment show(FragmentManager fm,
                                                                 VerifiedExchangeModel dataModel,
                                                                 boolean isOrientationPortrait,
                                                                 String clientKey,
                                                                 String clientName,
                                                                 String clientType,
                                                                 String clientAppType,
                                                                 OpenVerifiedExchangeLauncher.DialogResultListener listener) {
        VerifiedExchangeBottomSheetDialogFragment fragment =
                (VerifiedExchangeBottomSheetDialogFragment) fm.findFragmentByTag(
                        TAG);

        if (fragment == null) {
            fragment = new VerifiedExchangeBottomSheetDialogFragment();
        }

        fragment.setListener(listener);
        fragment.setDataModel(dataModel);
        fragment.setOrientationPortrait(isOrientationPortrait);
        fragment.setClientKey(clientKey);
        fragment.setClientName(clientName);
        fragment.setClientType(clientType);
        fragment.setClientAppType(clientAppType);

        if (!fragment.isAdded()) {
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, at the cost that the transaction may not survive a restore.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system restores the sheet without the caller's listener and model (after a rotation
        // or process death); with no one to hear it, it closes before its pages are built.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets its content, which is why this
        // is done here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An outside touch reaches onDismiss with dismissKey still true, so it is logged as a
        // "blank" click and reported as a cancel.
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.WHITE);
        }
        // Only gravity is set here; onResume applies the full size, background and animation for
        // the chosen orientation.
        if (isOrientationPortrait) {
            window.setGravity(Gravity.BOTTOM);
        } else {
            window.setGravity(Gravity.END);
        }

        // The back key is consumed so it cannot close the dialog
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getAction();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Layouts, ids, strings and drawables in this class are all looked up at runtime through
        // DynamicR by name and type.
        int layoutId = DynamicR.getResId("openplatform_verified_exchange_popup","layout");
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fl = view.findViewById(DynamicR.getResId("verified_exchange_page_container","id"));
        btn = view.findViewById(DynamicR.getResId("verified_exchange_confirm_button","id"));
        btnText = view.findViewById(DynamicR.getResId("verified_exchange_confirm_button_text","id"));
        cancelBtn = view.findViewById(DynamicR.getResId("verified_exchange_cancel_btn","id"));
        checkBox = view.findViewById(DynamicR.getResId("verified_exchange_agreement_checkbox","id"));
        // This container holds the checkbox and agreement text; it is visible on page 1 and hidden
        // on page 2.
        checkBoxContainer = view.findViewById(DynamicR.getResId("constraintLayout11","id"));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pages 1 and 2 log a click, labelled "auth_agree" and "confirm". The index
                // then advances, so pressing on page 2 gives pageIndex 3 and showPage(3) confirms.
                if (pageIndex == 1) {
                    mobPopupClick(pageIndex + "", "auth_agree");
                } else if (pageIndex == 2) {
                    mobPopupClick(pageIndex + "", "confirm");
                }
                pageIndex += 1;
                showPage(pageIndex);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before reset, so popup_type still names the current page.
                mobPopupClick(pageIndex + "", "close");
                // dismissKey is cleared before dismiss so that onDismiss does not report a second
                // cancel; reset then returns pageIndex to 0.
                dismissKey = false;
                dismiss();
                listener.onCancel();
                reset();
            }
        });

        checkBox.setOnCheckedChangeListener(new DuxCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean value) {
                agreementChecked = value;
            }
        });

        TextView agreement = view.findViewById(DynamicR.getResId("verified_exchange_agreement_prefix_a","id"));

        // The cast needs the string resource to carry markup, because getText keeps annotation
        // spans only when the resource has styling.
        SpannedString agreementText =
                (SpannedString) getText(DynamicR.getResId("openplatform_verified_exchange_agreement_prefix_a","string"));
        Annotation[] arrayOfAnnotations = agreementText.getSpans(0, agreementText.length(), Annotation.class);

        SpannableString spannableString = new SpannableString(agreementText);
        for (Annotation a : arrayOfAnnotations) {
            String key = a.getKey();
            String value = a.getValue();
            // Only annotations with key "font" and value "clickable" become links; each gets a
            // colour, an underline and a click span over the same range as the source annotation.
            if (key.equals("font") && value.equals("clickable")) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#04498D"));
                spannableString.setSpan(
                        foregroundColorSpan,
                        agreementText.getSpanStart(a),
                        agreementText.getSpanEnd(a),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                UnderlineSpan underlineSpan = new UnderlineSpan();
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.TRANSPARENT);
                underlineSpan.updateDrawState(textPaint);

                spannableString.setSpan(
                        underlineSpan,
                        agreementText.getSpanStart(a),
                        agreementText.getSpanEnd(a),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String url = "https://cdn.example/agreement/user_agreement.html";

                        // Opens the fixed agreement page in WebViewActivity, using the context of
                        // the sheet's root view.
                        WebViewActivity.loadWebView(view.getContext(), url);
                    }
                };
                spannableString.setSpan(clickableSpan, agreementText.getSpanStart(a), agreementText.getSpanEnd(a),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        agreement.setText(spannableString);
        // Without LinkMovementMethod, taps would never reach the ClickableSpan.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Each time the view is built the flow restarts on page 1 with the agreement unchecked.
        pageIndex = 1;
        agreementChecked = false;

        showPage(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the immersive flags and the window size are applied again after
        // the sheet returns to the foreground.
        Window window = getDialog().getWindow();

        View decorView = window.getDecorView();
        // These flags hide the status and navigation bars, and sticky immersion hides them again
        // after a swipe reveals them.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Portrait takes the full width at the bottom with its height wrapping the content.
        // Landscape takes the full height on the end edge at 375dp wide; at a density of 2.0 that
        // is 750 px.
        if (isOrientationPortrait) {
            fl.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(getContext().getResources().getDrawable(
                    DynamicR.getResId("openplatform_verified_exchange_dialog_background_vertical","drawable")));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(DynamicR.getResId("Jaldalix_aweme_open_dialog_anim_vertical","style"));
        } else {
            fl.getLayoutParams().height = 0;
            window.setBackgroundDrawable(getContext().getResources().getDrawable(
                    DynamicR.getResId("openplatform_verified_exchange_dialog_background_horizontal","drawable")));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.END;
            lp.width = dp2px(375);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(DynamicR.getResId("Jaldalix_aweme_open_dialog_anim_horizontal","style"));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A true flag means neither the close button nor page 3 started this dismissal, so it is
        // logged as "blank", reported as a cancel and the state is reset. Otherwise the flag is
        // only rearmed for the next dismissal.
        if (dismissKey) {
            mobPopupClick(pageIndex + "", "blank");
            listener.onCancel();
            reset();
        } else {
            dismissKey = true;
        }
        super.onDismiss(dialog);
    }

    /**
     * Any value other than 0 to 3 does nothing. Of the pages, only page 1 logs a show event.
     */
    public void showPage(int pageIndex){
        getView().getHeight();
        if (pageIndex == 0) {
            // init state
            btn.setEnabled(false);
        } else if (pageIndex == 1) {
            mobPopupShow(pageIndex + "");
            btn.setEnabled(true);
            btnText.setText(DynamicR.getResId("openplatform_verified_exchange_confirm","string"));
            checkBoxContainer.setVisibility(View.VISIBLE);

            VerifiedExchangeAFragment fragmentA =
                    VerifiedExchangeAFragment.inst(dataModel, new VerifiedExchangeAFragment.VerifiedExchangeAFragmentListener() {
                    });
            // The child fragment manager replaces whatever page is in the container, so going from
            // 1 to 2 swaps fragment A for fragment B.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(DynamicR.getResId("verified_exchange_page_container","id"), fragmentA)
                    .commitAllowingStateLoss();

        } else if (pageIndex == 2) {
            btn.setEnabled(true);
            btnText.setText(DynamicR.getResId("openplatform_verified_exchange_confirm_b","string"));
            checkBoxContainer.setVisibility(View.GONE);

            VerifiedExchangeBFragment fragmentB =
                    VerifiedExchangeBFragment.inst(dataModel, new VerifiedExchangeBFragment.VerifiedExchangeBFragmentListener() {

                        @Override
                        public void onViewCreated(TextView agreement) {
                            // If the user already ticked the agreement on page 1, fragment B hides
                            // its own agreement line.
                            if (agreementChecked) {
                                agreement.setVisibility(View.GONE);
                            }
                        }
                    });
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(DynamicR.getResId("verified_exchange_page_container","id"), fragmentB)
                    .commitAllowingStateLoss();

        } else if (pageIndex == 3) {
            // dismissKey is cleared before dismiss so onDismiss skips its cancel path, and
            // onConfirm runs last, after the state has been reset.
            dismissKey = false;
            dismiss();
            reset();
            btn.setEnabled(false);
            listener.onConfirm();
        }
    }

    /**
     * Animates the root view's translationY to its current height minus 300dp over 260 ms; for
     * example, a height of 1200 px at density 2.0 gives 1200 - 600 = 600.
     */
    private void adjustHeight(int pageIndex) {
        int lastHeight = getView().getHeight();
        int currentHeight = lastHeight - dp2px(300);
        ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "translationY", currentHeight);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(260);
        anim.start();
    }


    /**
     * Reads the orientation from the given context's current configuration rather than from the
     * stored flag.
     */
    private static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns the display size in pixels as {width, height}.
     */
    private static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    /**
     * Uses the system display density, not the fragment's context, and adds 0.5 before truncating
     * to round to the nearest pixel; for example, 375dp at 2.75 gives 1031.25 + 0.5, which becomes
     * 1031.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clears only the fields; the checkbox view keeps its checked state.
     */
    private void reset() {
        pageIndex = 0;
        agreementChecked = false;
    }

    /**
     * Every event carries the same fixed entry fields plus the client fields and orientation, and
     * is flushed as soon as it is built.
     */
    public void mobPopupShow(String popupType) {
        String screenType;
        if (isOrientationPortrait) {
            screenType = "portrait";
        } else {
            screenType = "landscape";
        }
        OpenEvent event = new OpenEvent.Builder("aweme_auth_realinfo_popup_show")
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "outside")
                .kv("client_key", clientKey)
                .kv("client_name", clientName)
                .kv("client_app_type", clientAppType)
                .kv("screen_type", screenType)
                .kv("popup_type", popupType)
                .build();
        event.flush();
    }

    public void mobPopupClick(String popupType, String buttonType) {
        String screenType;
        if (isOrientationPortrait) {
            screenType = "portrait";
        } else {
            screenType = "landscape";
        }
        OpenEvent event = new OpenEvent.Builder("aweme_auth_realinfo_popup_click")
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "outside")
                .kv("client_key", clientKey)
                .kv("client_name", clientName)
                .kv("client_app_type", clientAppType)
                .kv("screen_type", screenType)
                .kv("popup_type", popupType)
                .kv("button_type", buttonType)
                .build();
        event.flush();
    }

    /**
     * The boolean status is sent as "1" or "0", while errorCode and errorMsg are passed through
     * unchanged.
     */
    public void mobResult(boolean status, Integer errorCode, String errorMsg) {
        String screenType;
        if (isOrientationPortrait) {
            screenType = "portrait";
        } else {
            screenType = "landscape";
        }
        String realStatus;
        if (status) {
            realStatus = "1";
        } else {
            realStatus = "0";
        }
        OpenEvent event = new OpenEvent.Builder("aweme_auth_realinfo_result")
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "outside")
                .kv("client_key", clientKey)
                .kv("client_name", clientName)
                .kv("client_app_type", clientAppType)
                .kv("screen_type", screenType)
                .kv("status", realStatus)
                .kv("error_code", errorCode)
                .kv("error_msg", errorMsg)
                .build();
        event.flush();
    }
}
