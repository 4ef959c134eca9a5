/*
 * Shows the name of the last used platform in a formatted message, with a waiting animation and a
 * change button. The animation and a two-second countdown start once view state is restored; when
 * the countdown ends the dialog dismisses itself. Pressing change first stops both and then
 * reports onChange to the listener. Whenever the view is torn down, the timer and animation are
 * stopped and released and the listener's dismiss is called.
 */
package com.dh.platform.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;

public class SignInHistoryDialog extends DHPlatformBaseDialog {

    /**
     * historyType travels in the arguments bundle so it survives the dialog being recreated;
     * onCreateView reads it back with -2 as the default.
     */
    public static SignInHistoryDialog newInstance(int historyType) {
        SignInHistoryDialog dialog = new SignInHistoryDialog();

        // Supply the history type as an argument.
        Bundle args = new Bundle();
        args.putInt("historytype", historyType);
        dialog.setArguments(args);

        return dialog;
    }

    private HistoryDialogListener listener;

    private CountDownTimer   countDownTimer;
    /**
     * CountDownTimer exposes no running state, so this flag records start and cancel to stop start
     * and stop from acting twice.
     */
    private boolean          timerRunning    = false;
    private AnimationDrawable waitingAnimation;
    private int              historyType     = -2;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            historyType = args.getInt("historytype", -2);
        }

        View rootView = super.onCreateView(inflater, container, false, "dh_signin_history_dialog");

        ImageView img = (ImageView) DHUIHelper.findViewById(rootView, "dh_signin_waiting", mCtx);
        // The dh_waiting drawable must be an animation list, because the background is cast to
        // AnimationDrawable below.
        img.setBackgroundResource(DHResourceUtils.getDrawable("dh_waiting", mCtx));

        waitingAnimation = (AnimationDrawable) img.getBackground();

        TextView txtName = (TextView) DHUIHelper.findViewById(rootView, "dh_signin_name", mCtx);
        showPlatformName(txtName);

        Button btnChange = (Button) DHUIHelper.findViewById(rootView, "dh_signin_change", mCtx);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimations();
                dismissWithChange();
            }
        });

        // Ticks once a second for two seconds; onFinish disables the change button so it cannot
        // fire once auto-dismiss has begun, then dismisses.
        countDownTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.v("onTick:  " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                btnChange.setEnabled(false);
                Log.v("onFinish");

                dismissDialog();
            }
        };

        return rootView;
    }

    public void setListener(HistoryDialogListener listener) {
        this.listener = listener;
    }

    private void showPlatformName(TextView txt) {
        String platformName = DHSPUtils.getInstance(getActivity()).getString("platform_name", "");
        // Two known platform keys are swapped for display names; any other value, including the
        // empty default, is shown as stored.
        if (platformName.equals("dianhun"))
            platformName = "云帆";
        if (platformName.equals("wechat"))
            platformName = "微信";

        // Example: a 15-character name becomes its first 11 characters followed by '...'; names of
        // ten or fewer stay unchanged.
        if (platformName.length() > 10) {
            platformName = platformName.substring(0, 11) + "...";
        }

        int loginingId = DHResourceUtils.getStringId("dh_sigin_history_logining", getActivity());
        // The name is substituted into the string resource and the result parsed as HTML, so
        // markup in the resource styles it.
        txt.setText(Html.fromHtml(getString(loginingId, platformName)));
    }

    private void dismissWithChange() {
        // onChange reaches the listener before the dialog is dismissed.
        if (listener != null) {
            listener.onChange();
        }

        super.dismissDialog();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Starting here means the countdown begins only after the view is fully built, and the
        // check skips it when no activity is attached.
        if (getActivity() != null) {
            startAnimations();
        }
    }

    /**
     * Synchronized with stopAnimations so the flag and the timer change together; a repeat call
     * starts nothing already running.
     */
    private synchronized void startAnimations() {
        if (countDownTimer != null && !timerRunning) {
            countDownTimer.start();
            timerRunning = true;
        }

        if (waitingAnimation != null && !waitingAnimation.isRunning()) {
            waitingAnimation.start();
        }
    }

    private synchronized void stopAnimations() {
        if (countDownTimer != null && timerRunning) {
            countDownTimer.cancel();
            timerRunning = false;
        }

        if (waitingAnimation != null && waitingAnimation.isRunning()) {
            waitingAnimation.stop();
        }
    }

    @Override
    public void onDestroyView() {
        stopAnimations();

        super.onDestroyView();

        // Nulled after stopping so later start or stop calls find nothing to act on until
        // onCreateView builds new ones.
        countDownTimer = null;
        waitingAnimation = null;
        // dismiss reaches the listener on every teardown, whether the countdown, the change button
        // or something else closed the dialog.
        if (listener != null) {
            listener.dismiss();
        }
    }

    public static interface HistoryDialogListener extends DialogCallback {
        void onChange();
    }
}
