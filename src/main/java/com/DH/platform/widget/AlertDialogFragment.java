/*
 * Shows a non-cancelable dialog with an optional title, an HTML-capable message and up to two
 * buttons, configured through chained setters before it is shown. The setters only store values in
 * fields; onCreateView reads them once to fill the inflated layout, and each button, plus the
 * separator between them, appears only when its text is set. onStart then centers the window and
 * fixes its width. A button click passes this fragment, as a DialogInterface, to the stored
 * listener together with BUTTON_POSITIVE or BUTTON_NEGATIVE, and the click alone does not close
 * the dialog.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;

public class AlertDialogFragment extends DialogFragment implements DialogInterface {

	private CharSequence title;

	private CharSequence message;

	private CharSequence positiveText;
	private OnClickListener positiveListener;

	private CharSequence negativeText;
	private OnClickListener negativeListener;

	/**
	 * Non-cancelable, so the back key and outside taps leave it open; it closes only through
	 * cancel() or an explicit dismiss.
	 */
	public AlertDialogFragment() {
		super();
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title, message and listeners are plain fields that are never written to a Bundle, so
		// keeping the instance across activity recreation is what preserves them.
		setRetainInstance(true);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A bare Dialog, because all content comes from the view returned by onCreateView.
		return new Dialog(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		Activity activity = getActivity();
		View mView = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_alert", activity), null, false);
		Window mWindow = dialog.getWindow();
		// The title feature is requested here because a window feature must be requested before
		// content is attached, and the fragment attaches this view only after onCreateView
		// returns.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dh_dialog_bg", activity));
		if (title != null) {
			TextView titleView = (TextView) mView.findViewById(DHResourceUtils.getId("dh_dialog_alert_title", activity));
			titleView.setText(title);
		}

		if (message != null) {
			TextView messageView = (TextView) mView.findViewById(DHResourceUtils.getId("dh_dialog_alert_message", activity));
			// Only a String is parsed as HTML; a Spanned or other CharSequence is shown as given.
			// The field is replaced with the parsed result, so a second view creation does not
			// parse it again.
			if (message instanceof String) {
				message = new SpannableStringBuilder(Html.fromHtml((String)message));
			}
			messageView.setText(message);
		}

		if (positiveText != null) {
			Button button = (Button) mView.findViewById(DHResourceUtils.getId("dh_dialog_alert_positive", activity));
			button.setText(positiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a null listener the button stays visible but does nothing when clicked.
					if (positiveListener != null) positiveListener.onClick(AlertDialogFragment.this,
							BUTTON_POSITIVE);
				}
			});
		}

		// The separator is shown only when both buttons are present.
		if (positiveText != null && negativeText != null) {
			View span = mView.findViewById(DHResourceUtils.getId("dh_dialog_alert_span", activity));
			span.setVisibility(View.VISIBLE);
		}

		if (negativeText != null) {
			Button button = (Button) mView.findViewById(DHResourceUtils.getId("dh_dialog_alert_negative", activity));
			button.setText(negativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (negativeListener != null) negativeListener.onClick(AlertDialogFragment.this,
							BUTTON_NEGATIVE);
				}
			});
		}

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getResources().getDisplayMetrics().density;
		// Width is 330 dp converted to pixels, for example 660 px at density 2.0; the height wraps
		// the content.
		params.width = (int) (330 * density);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	public void showInActivity(Activity activity) {
		// The class string followed by the identity hash gives each instance its own tag, so two
		// alerts shown together do not replace each other.
		String tag = getClass() + "@" + System.identityHashCode(this);// 创建一个dialog标识
		showWithTag(activity, tag);
	}

	public void showWithTag(Activity activity, String tag) {
		FragmentManager fragmentMgr = activity.getFragmentManager();
		show(fragmentMgr, tag);
	}

	@Override
	public void cancel() {
		// Does nothing if the dialog has not been created yet.
		Dialog dialog = getDialog();
		if (dialog != null) dialog.cancel();
	}

	public AlertDialogFragment setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public AlertDialogFragment setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public AlertDialogFragment setPositiveButton(CharSequence text, OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public AlertDialogFragment setNegativeButton(CharSequence text, OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	public AlertDialogFragment setTitleAndMessage(CharSequence title, CharSequence message) {
		this.setTitle(title);
		this.setMessage(message);
		return this;
	}

	/**
	 * Both buttons share one listener, which tells them apart by the which argument.
	 */
	public AlertDialogFragment setPositiveAndNegativeButtons(CharSequence positiveText, CharSequence negativeText,
			OnClickListener listener) {
		this.setPositiveButton(positiveText, listener);
		this.setNegativeButton(negativeText, listener);
		return this;
	}
}
