/*
 * Runs a two-step phone-binding flow inside a non-cancelable dialog whose content area is swapped
 * between an InputFragment for the number and a VerifyFragment for the six-character code. A valid
 * number passes through DHBindingPhone.captcha and DHBindingPhone.send, and only a successful send
 * response creates and shows the VerifyFragment. A complete code goes to DHBindingPhone.bind; on
 * success an optional second alert offers DHBindingPhone.bindSafe when the "security" param is
 * "1". Every request merges the caller's mParams into its JSON arguments. Each terminal outcome
 * reports to mDalvadexCallback with DHBindingPhone.REQ_BIND_PHONE, status 0 for success and 1 for
 * cancel or repeated wrong codes. VerifyFragment's static fields hold the resend countdown and the
 * last number sent, so that state outlives any single fragment.
 */
package com.dh.platform.channel.tools.binding;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ScreenUtil;
import com.dh.platform.widget.DHBaseDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DHBindingPhoneDialog 绑定手机号对话框
 */
public class DHBindingPhoneDialog extends DialogFragment {

	/**
	 * 参数：HashMap<String, ?> 绑定信息
	 */
	HashMap<String, ?> mParams;
	/**
	 * 回调：IDHSDKCallback 绑定结果
	 */
	IDHSDKCallback mDalvadexCallback;

	/**
	 * params are merged into every request body and may carry "bindPhone" for prefill and
	 * "security" for the follow-up alert; dalvadexCallback receives the final result.
	 */
	public DHBindingPhoneDialog(HashMap<String, ?> params,
			IDHSDKCallback dalvadexCallback) {
		// The dialog can only be closed through the close icon or the bind flow, which lets every
		// exit report a result to mDalvadexCallback.
		this.setCancelable(false);
		this.mParams = params;
		this.mDalvadexCallback = dalvadexCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes so mParams and mDalvadexCallback, which
		// are not in a Bundle, survive rotation.
		setRetainInstance(true);
		// The dialog is shown with no title bar; onCreateView also requests that feature on the
		// window.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

	}

	/**
	 * Builds the dialog shell, wires the whole input → send → verify → bind chain through nested
	 * callbacks, and finally places the InputFragment into the container. The nested callbacks
	 * capture activity, containerId and phone, and they share mInputFragment and mVerifyFragment
	 * through the outer fields.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		Activity activity = getActivity();
		View mView = inflater.inflate(DHResourceUtils.getLayout(
				"dalvadex_binding_phone_dialog", activity), null, false);
		Window mWindow = dialog.getWindow();
		// requestFeature must run before the dialog's content view is set, which DialogFragment
		// does only after onCreateView returns.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawableResource(DHResourceUtils.getDrawable(
				"dalvadex_binding_phone_shape", activity));
		// If the cached "dh_nologo" value is exactly "true", the "dalvadex_binding_icon" view is
		// made visible; otherwise "dalvadex_binding_logo" is. The other view keeps its layout
		// visibility.
		boolean log_show = CacheManager.getString("dh_nologo").equals("true");
		mView.findViewById(
				DHResourceUtils.getId(log_show ? "dalvadex_binding_icon"
						: "dalvadex_binding_logo", activity)).setVisibility(
				View.VISIBLE);

		// Both child fragments are placed into this one container, and each replace() swaps the
		// screen between them.
		final int containerId = DHResourceUtils.getId(
				"dalvadex_binding_framelayout", activity);
		final ImageView mBackView = (ImageView) mView.findViewById(DHResourceUtils
				.getId("dalvadex_binding_icon_back", activity));
		ImageView mCloseView = (ImageView) mView.findViewById(DHResourceUtils
				.getId("dalvadex_binding_icon_close", activity));

		// An empty string means no prefill, because InputFragment only fills the field when
		// TextUtils.isEmpty is false.
		String bindPhone = "";
		if (mParams != null && mParams.containsKey("bindPhone")) {
			bindPhone = (String) this.mParams.get("bindPhone");
		}
        mInputFragment = InputFragment.newInstance(bindPhone,
                new OnInputListener() {

				@Override
				public void onNext(final String phone) {
					// captcha runs before any SMS request; on failure the error is shown and the
					// Next button is re-enabled so the user can try again.
					DHBindingPhone.captcha(activity, new DHBindingPhone.Callback() {
						@Override
						public void onFailure(String info) {
							DHUIHelper.ShowToast(activity, info);
							mInputFragment.onAgain();
						}

						@Override
						public void onSuccess() {
							// Next stays disabled while the send request is in flight; every
							// failure branch below calls onAgain to re-enable it.
							mInputFragment.onAwait();
							// Throttles repeat sends to the same number. For example, if the last
							// VerifyFragment for 13812345678 was created 45000 ms ago, record_time
							// is 45000 < 60000 and the request is refused. Once the countdown
							// reaches zero, send is reset to 0, record_time becomes the current
							// epoch time, and the guard passes.
							long record_time = System.currentTimeMillis()
									- VerifyFragment.send;
							// 同一手机号60秒内不重复发送
							if (phone.equals(VerifyFragment.record)
									&& record_time < 60000L) {
								DHUIHelper.ShowToast(activity, "操作频繁，稍后再试");
								mInputFragment.onAgain();
								return;
							}

							// mobile is written first and the mParams entries are copied after it,
							// so a same-named key in mParams replaces it; putOpt skips entries
							// whose key or value is null.
							JSONObject args = new JSONObject();
							try {
								args.put("mobile", phone);
								for (Map.Entry<String, ?> entry : mParams
										.entrySet()) {
									args.putOpt(entry.getKey(),
											entry.getValue());
								}
							} catch (JSONException jsonException) {
								jsonException.printStackTrace();
							}
							DHBindingPhone.send(activity, args,
									new IDHSDKCallback() {
										@Override
										public void onDALVADEXResult(int code,
												int status, String msg) {
											Log.d("BindingPhone: send msg="
													+ msg);
											// The send succeeds only if all three checks pass:
											// status is 0, msg parses as JSON, and its "success"
											// field equals "1".
											if (status != 0) {
												DHUIHelper.ShowToast(activity,
														msg);
												mInputFragment.onAgain();
												return;
											}
											JSONObject result;
											try {
												result = new JSONObject(msg);
											} catch (JSONException jsonException) {
												mInputFragment.onAgain();
												return;
											}
											if (!result.optString("success")
													.equals("1")) {
												msg = result.optString("info");
												DHUIHelper.ShowToast(activity,
														msg);
												mInputFragment.onAgain();
												return;
											}
											// A new VerifyFragment and listener are created for
											// each successful send, so its onCreate restarts the
											// 60-second countdown and records this phone, and
											// times and state start again from zero.
											mVerifyFragment = VerifyFragment
													.newInstance(
															phone,
															new OnVerifyListener() {

																// Counts bind responses whose "success" is not "1"
																// for this number; the third one ends the dialog
																// with status 1.
																int times = 0;
																// Is 1 while a resend request is in flight; only
																// onSend sets it, and both the send and bind
																// callbacks clear it.
																int state = 0;

																@Override
																public void onSend() {
																	// Blocks a second resend while the first has not
																	// answered.
																	if (state == 1) {
																		DHUIHelper
																				.ShowToast(
																						activity,
																						"稍后片刻");
																		return;
																	}
																	state = 1;
																	JSONObject args = new JSONObject();
																	try {
																		args.put(
																				"mobile",
																				phone);
																		for (Map.Entry<String, ?> entry : mParams
																				.entrySet()) {
																			args.putOpt(
																					entry.getKey(),
																					entry.getValue());
																		}
																	} catch (JSONException jsonException) {
																		jsonException
																				.printStackTrace();
																	}
																	// A resend only shows a toast with the outcome; it
																	// does not change fragments or report to
																	// mDalvadexCallback.
																	DHBindingPhone.send(
																			activity,
																			args,
																			new IDHSDKCallback() {

																				@Override
																				public void onDALVADEXResult(
																						int code,
																						int status,
																						String msg) {
																					state = 0;
																					Log.d("BindingPhone: send msg="
																							+ msg);
																					if (status != 0) {
																						DHUIHelper
																								.ShowToast(
																										activity,
																										"重发验证码失败");
																						return;
																					}
																					JSONObject result;
																					try {
																						result = new JSONObject(
																								msg);
																					} catch (JSONException e) {
																						return;
																					}
																					if (result
																							.optString(
																									"success")
																							.equals("1")) {
																						DHUIHelper
																								.ShowToast(
																										activity,
																										"重发成功");
																					} else {
																						msg = result
																								.optString("info");
																						DHUIHelper
																								.ShowToast(
																										activity,
																										msg);
																					}
																				}
																			});

																}

																@Override
																public void onVerify(
																		final String code) {
																	// A code cannot be submitted while a resend is
																	// pending.
																	if (state != 0) {
																		DHUIHelper
																				.ShowToast(
																						activity,
																						"验证中");
																		return;
																	}
																	// The argument order is code, mobile, then mParams
																	// entries, so the later entries win on any shared
																	// key.
																	JSONObject args = new JSONObject();
																	try {
																		args.put(
																				"code",
																				code);
																		args.put(
																				"mobile",
																				phone);
																		for (Map.Entry<String, ?> entry : mParams
																				.entrySet()) {
																			args.putOpt(
																					entry.getKey(),
																					entry.getValue());
																		}
																	} catch (JSONException jsonException) {
																		jsonException
																				.printStackTrace();
																	}
																	DHBindingPhone
																			.bind(activity,
																					args,
																					new IDHSDKCallback() {

																						@Override
																						public void onDALVADEXResult(
																								int code,
																								int status,
																								String msg) {
																							state = 0;
																							Log.d("BindingPhone: verify msg="
																									+ msg);
																							// On a non-zero status the Next button on the input
																							// screen is re-enabled, and the verify screen stays
																							// as it is.
																							if (status != 0) {
																								DHUIHelper
																										.ShowToast(
																												activity,
																												"绑定手机号失败");
																								mInputFragment
																										.onAgain();
																								return;
																							}
																							JSONObject result;
																							try {
																								result = new JSONObject(
																										msg);
																							} catch (JSONException jsonException) {
																								mVerifyFragment
																										.onAgain();
																								return;
																							}
																							if (!result
																									.optString(
																											"success")
																									.equals("1")) {
																								// times is incremented before it is compared. The
																								// first and second wrong codes show the server's
																								// "info" text; the third makes times reach 3 and
																								// ends the flow.
																								times++;
																								// Clears the typed code and the six boxes and
																								// reopens the keyboard for another attempt.
																								mVerifyFragment
																										.onAgain();
																								if (times < 3) {
																									msg = result
																											.optString("info");
																									DHUIHelper
																											.ShowToast(
																													activity,
																													msg);
																								} else {
																									DHUIHelper
																											.ShowToast(
																													activity,
																													"验证码多次输入错误");
																									dismiss();
																									mDalvadexCallback
																											.onDALVADEXResult(
																													DHBindingPhone.REQ_BIND_PHONE,
																													1,
																													"验证码多次输入错误");
																								}
																								return;
																							}
																							// Clears the throttle state so a later binding to
																							// the same number is not refused by the 60-second
																							// check.
																							VerifyFragment.send = 0;
																							VerifyFragment.record = null;
																							// The binding dialog closes before the security
																							// alert is shown, so the alert is attached to the
																							// activity's FragmentManager and not to this
																							// fragment's child manager.
																							dismiss();
																							DHUIHelper
																									.ShowToast(
																											activity,
																											"手机号绑定成功");
																							// String.valueOf turns a missing "security" value
																							// into "null", so only an explicit "1" (string or
																							// number) leads to the alert; anything else reports
																							// success with the bind response at once.
																							if (String.valueOf(
																									mParams.get("security"))
																									.equals("1")) {
																								// The bind response is kept so that it is what the
																								// caller receives with status 0, whether the user
																								// agrees or cancels the security alert.
																								final String data = msg;
																								// The bindSafe arguments come only from mParams;
																								// unlike the earlier requests they carry no mobile
																								// or code.
																								final JSONObject arguments = new JSONObject();
																								for (Map.Entry<String, ?> entry : mParams
																										.entrySet()) {
																									String key = entry
																											.getKey();
																									if (arguments
																											.has(key)) {
																										continue;
																									}
																									try {
																										arguments.putOpt(
																												key,
																												entry.getValue());
																									} catch (JSONException jsonException) {
																										jsonException
																												.printStackTrace();
																									}
																								}
																								Log.d("BindingPhone: security start");
																								// One local class serves as both the agree and the
																								// cancel listener of the alert, and it captures
																								// activity, arguments and data.
																								class SecurityClickListener
																										implements
																										DHBindingPhoneAlert.OnAgreeClickListener,
																										DHBindingPhoneAlert.OnCancelClickListener {

																									@Override
																									public void onAgree(
																											DHBindingPhoneAlert.AlertControl dialog) {
																										Log.d("BindingPhone: security agree");
																										// Disables the agree button while bindSafe is
																										// pending, so a second tap cannot send a duplicate
																										// request; it is re-enabled only on failure.
																										dialog.agreeEnable(false);
																										DHBindingPhone.bindSafe(
																												activity,
																												arguments,
																												new IDHSDKCallback() {

																													@Override
																													public void onDALVADEXResult(
																															int code,
																															int status,
																															String msg) {
																														// fail stays true for a non-zero status, an
																														// unparsable msg, or a "success" other than "1";
																														// only the last of these shows a toast with the
																														// server's info.
																														boolean fail = true;
																														Log.d("BindingPhone: secret msg="
																																+ msg);
																														if (status == 0) // 返回成功
																														{
																															try {
																																JSONObject result = new JSONObject(
																																		msg);
																																if (result
																																		.optString(
																																				"success")
																																		.equals("1"))// 成功
																																{
																																	fail = false;
																																	DHUIHelper
																																			.ShowToast(
																																					activity,
																																					"恭喜您，密保手机绑定成功");
																																} else // 服务器失败
																																{
																																	DHUIHelper
																																			.ShowToast(
																																					activity,
																																					result.optString("info"));
																																}
																															} catch (JSONException jsonException) {

																															}
																														}
																														// On failure the alert stays open and the user may
																														// retry or cancel; on success the alert closes and
																														// the caller is told the phone binding succeeded.
																														if (fail) {
																															dialog.agreeEnable(true);
																														} else // 关闭弹窗
																														{
																															dialog.closeDialog();
																															mDalvadexCallback
																																	.onDALVADEXResult(
																																			DHBindingPhone.REQ_BIND_PHONE,
																																			0,
																																			data);
																														}
																													}
																												});
																									}

																									@Override
																									public void onCancel(
																											DHBindingPhoneAlert.AlertControl dialog) {
																										Log.d("BindingPhone: security cancel");
																										dialog.closeDialog();
																										// Declining the security binding still counts as a
																										// successful phone binding, so status 0 and the bind
																										// response are reported.
																										mDalvadexCallback
																												.onDALVADEXResult(
																														DHBindingPhone.REQ_BIND_PHONE,
																														0,
																														data);
																										DHLogger.d(
																												"430062::SDK_CLIENT_BIND_SECURITY_PHONE_CANCEL",
																												"401",
																												DHLogJson
																														.Json()
																														.log("")
																														.toJson());
																									}

																								}
																								SecurityClickListener listener = new SecurityClickListener();

																								// The alert content is given as HTML-style markup so
																								// that the keyword can be shown in bold red.
																								DHBindingPhoneAlert alert = new DHBindingPhoneAlert();
																								alert.setTitle("绑定密保手机");
																								alert.setContent("联系手机绑定成功！为了您的账号安全，是否同时绑定为<font color=\"#FF0000\" style=\"font-weight:bold;\">密保手机</font>，密保手机将作为账号找回凭证，请谨慎操作！");
																								alert.setOnAgreeClickListener(
																										"绑定",
																										listener);
																								alert.setOnCancelClickListener(
																										"取消",
																										listener);
																								alert.show(
																										activity
																												.getFragmentManager(),
																										"dialog");
																								return;
																							}
																							mDalvadexCallback
																									.onDALVADEXResult(
																											DHBindingPhone.REQ_BIND_PHONE,
																											0,
																											msg);
																						}
																					});
																}
															});
											// The back icon is shown only while the verify screen
											// is in the container.
											mBackView
													.setVisibility(View.VISIBLE);
											getChildFragmentManager()
													.beginTransaction()
													.replace(containerId,
															mVerifyFragment)
													.commit();
										}
									});
						}
					});
				}
			});
        // Back returns to the input screen and re-enables Next. The replaced VerifyFragment is
        // destroyed, which stops its countdown handler, but its static send and record values stay
        // for the 60-second check.
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBackView.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction()
                        .replace(containerId, mInputFragment).commit();
                mInputFragment.onAgain();
            }
        });
        // Closing reports status 1 after dismissing, and logs the cancel event.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mDalvadexCallback.onDALVADEXResult(DHBindingPhone.REQ_BIND_PHONE,
                        1, "用户取消绑定");
                DHLogger.d("430061::SDK_CLIENT_PHONE_BIND_ROLE_CANCEL", "401",
                        DHLogJson.Json().log("").toJson());
            }
        });
        ((ImageView) mView.findViewById(DHResourceUtils.getId(
                "dalvadex_binding_icon_back", activity)))
                .setVisibility(View.GONE);

        // The input screen is the first content; the back icon was hidden just before, to match
        // it.
        getChildFragmentManager().beginTransaction()
                .replace(containerId, mInputFragment).commit();

        DHLogger.d("430054::SDK_CLIENT_SHOW_BIND_PHONE_UI", "401",
                DHLogJson.Json().log("").toJson());

        return mView;
    }

    InputFragment mInputFragment;
    VerifyFragment mVerifyFragment;

    /**
     * A plain Dialog is used, and its window is styled in onCreateView and sized in onStart.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onDestroyView() {
        // This fragment retains its instance, and the helper is handed this retained fragment
        // before the base class tears down its view.
        DHBaseDialogFragment.clearDismissMessageIfRetained(this);
        super.onDestroyView();
    }

    /**
     * Window size is applied in onStart because the dialog window exists by then. getDialog() is
     * null when the fragment is not shown as a dialog, in which case nothing is changed.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Activity activity = getActivity();
        if (dialog == null)
            return;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed width of 330 dp, converted to pixels for this screen; the height follows the
        // content.
        params.width = ScreenUtil.dp2px(activity, 330.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);// 修改对话框样式
    }

    /**
     * First screen: a phone field whose Next button is enabled only while the text matches the
     * number pattern. A valid press hands the text to mOnInputListener.
     */
    public static class InputFragment extends Fragment {
        /**
         * False until the field's first text change. If a prefill exists, the first change is the
         * setText call from onCreateView, which is how the watcher tells the prefill apart from
         * user edits.
         */
        boolean initSetPhoneNum = false;
        String bindPhone;
        EditText mEditText;
        Button mButton;
        ImageButton mImageButton;
        OnInputListener mOnInputListener;
        TextView dalvadexViewBindingTips;

        /**
         * Called by the dialog after a failed step, to allow another Next press; it does nothing
         * before the view exists.
         */
        public void onAgain() {
            if (mButton != null)
                mButton.setEnabled(true);
        }

        /**
         * Called by the dialog when the send flow starts, to disable Next while the request is in
         * flight.
         */
        public void onAwait() {
            if (mButton != null)
                mButton.setEnabled(false);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup group,
                                 Bundle savedInstanceState) {
            final Context mContext = this.getActivity();

            View mView = inflater.inflate(DHResourceUtils.getLayout(
                    "dalvadex_binding_phone_input_dialog", mContext), group,
                    false);
            mEditText = (EditText) mView.findViewById(DHResourceUtils.getId(
                    "dalvadex_view_binding_edittext_phone", mContext));
            mButton = (Button) mView.findViewById(DHResourceUtils.getId(
                    "dalvadex_view_binding_edittext_next", mContext));
            mImageButton = (ImageButton) mView.findViewById(DHResourceUtils
                    .getId("dalvadex_view_binding_edittext_clear", mContext));
            //自动填入上期预约手机号提示
            dalvadexViewBindingTips = (TextView) mView.findViewById(DHResourceUtils
                    .getId("dalvadex_view_binding_tips", mContext));
            // The tip text ends with a clickable phrase, and tapping that phrase clears the field.
            String prefix = "已自动为您填入上期预约手机号，";
            String clickStr = "更换新手机号";
            String content = prefix + clickStr;
            SpannableString ss = new SpannableString(content);
            // The span covers only clickStr, from the end of prefix to the end of content.
            int start = prefix.length();
            int end = content.length();
            //设置文本点击事件(ClickableSpan)
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clearInput();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0066FF"));//设置文字颜色
                    ds.setUnderlineText(true);//设置下划线
                }
            };
            ss.setSpan(clickableSpan,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件
            dalvadexViewBindingTips.setText(ss);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
            // highlight hides the press color.
            dalvadexViewBindingTips.setMovementMethod(LinkMovementMethod.getInstance());
            dalvadexViewBindingTips.setHighlightColor(Color.TRANSPARENT);

            // Accepts 11 characters: "1", a digit 3–9, one digit, then either four digits or four
            // asterisks, then four digits. Both "13812345678" and a masked "138****5678" match.
            final Pattern pattern = Pattern
                    .compile("^1[3-9]\\d(?:\\d{4}|\\*{4})\\d{4}$");
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                public void afterTextChanged(Editable s) {
                    Log.d("输入变化："
                            + ((s != null) ? s.toString() : ""));
                    // Any edit after the first change hides the tip. The first change shows the
                    // tip only if the text is in masked form, for example "138****5678".
                    if (initSetPhoneNum) {
                        dalvadexViewBindingTips.setVisibility(View.GONE);
                    } else {//第一次赋值
                        initSetPhoneNum = true;
                        Pattern _encryptPattern = Pattern.compile("^1[3-9]\\d\\*{4}\\d{4}$");
                        if (_encryptPattern.matcher(s).matches()) {
                            dalvadexViewBindingTips.setVisibility(View.VISIBLE);
                        } else {
                            dalvadexViewBindingTips.setVisibility(View.GONE);
                        }
                    }
                    // Next follows the pattern on every change, and the clear icon is visible only
                    // while the field has text.
                    mButton.setEnabled(pattern.matcher(s).matches());
                    mImageButton.setVisibility(s.length() == 0 ? View.INVISIBLE
                            : View.VISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int before, int count) {
                }
            });
            // Next starts disabled until text is present; the prefill block below may enable it.
            mButton.setEnabled(false);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnInputListener != null) {
                        Editable editable = mEditText.getText();
                        // The pattern is checked again on click, so Next does nothing unless the
                        // current text matches. The button is disabled before the listener runs,
                        // so a double tap cannot start two flows.
                        if (pattern.matcher(editable).matches()) {
                            mButton.setEnabled(false);
                            mOnInputListener.onNext(editable.toString());
                        }
                    }
                }
            });
            mImageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clearInput();
                }
            });

            // A prefilled number shows the tip and clear icon and enables Next after setText,
            // overriding the state the watcher set; the pattern check on click still applies.
            if (!TextUtils.isEmpty(bindPhone)) {
                dalvadexViewBindingTips.setVisibility(View.VISIBLE);
                mEditText.setText(bindPhone);
                mImageButton.setVisibility(View.VISIBLE);
                mButton.setEnabled(true);
            }
            return mView;
        }

        /**
         * Deleting through the Editable fires the watcher, which disables Next, hides the clear
         * icon and hides the tip, because this is no longer the first change.
         */
        private void clearInput() {
            Editable editable = mEditText.getText();
            editable.delete(0, editable.length());
        }

        /**
         * The listener and the prefill are set as fields rather than Bundle arguments, so they
         * live only in this instance.
         */
        public static InputFragment newInstance(String bindPhone,
                                                OnInputListener onInputListener) {
            InputFragment inputFragment = new InputFragment();
            inputFragment.mOnInputListener = onInputListener;
            inputFragment.bindPhone = bindPhone;
            return inputFragment;
        }
    }

    /**
     * Receives the phone text once the user presses an enabled Next with a matching number.
     */
    public static interface OnInputListener {
        public void onNext(String string);
    }

    /**
     * Second screen: a hidden EditText collects the code and six TextViews mirror it, one
     * character each, with a 60-second resend countdown. A full-length entry is passed to
     * OnVerifyListener.onVerify, and a tap on the expired timer calls onSend.
     */
    public static class VerifyFragment extends Fragment {
        String mobile;
        TextView[] mTextViews;
        EditText mEditText;
        TextView mTimeView;
        /**
         * Seconds left in the countdown, static and so shared by every VerifyFragment; onCreate
         * and the resend tap set it to 60, and each tick subtracts one.
         */
        static int time = 0;
        /**
         * Epoch milliseconds of the last countdown start, read by the dialog's 60-second check; it
         * is set to 0 when the countdown ends and after a successful bind.
         */
        static long send = 0;
        /**
         * The number of the most recent VerifyFragment, compared with a newly entered number by
         * the throttle check.
         */
        static String record = null;
        OnVerifyListener mOnVerifyListener;
        /**
         * Posts a tick every second on the main thread; onDestroy and each changeTimeView call
         * remove pending ticks so that only one tick is ever queued.
         */
        private final Handler mHandler = new Handler();
        private final Runnable mRunnable = new Runnable() {
            public void run() {
                time--;
                changeTimeView();
            }
        };

        /**
         * Setting "" also triggers the watcher, which resets the boxes; the loop does the same
         * directly and also reopens the keyboard.
         */
        public void onAgain() {
            if (mEditText != null) {
                mEditText.setText("");
                onKeybroad(true);
                Context mContext = this.getActivity();
                for (int i = 0; i < mTextViews.length; i++) {
                    mTextViews[i].setText("");
                    mTextViews[i].setBackgroundResource(DHResourceUtils
                            .getDrawable("dalvadex_binding_phone_nor", mContext));
                }
            }
        }

        /**
         * Shows or hides the soft keyboard for the hidden code field; focus is requested only when
         * showing, so the input goes to that field.
         */
        public void onKeybroad(boolean show) {
            if (mEditText != null) {
                if (show)
                    mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mEditText
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (show) {
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                    } else {
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    }
                }
            }
        }

        /**
         * Each new instance restarts the countdown at 60 and stamps send and record, which is what
         * arms the 60-second throttle for that number.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            time = 60;
            send = System.currentTimeMillis();
            mobile = record = this.getArguments().getString("mobile");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group,
                                 Bundle savedInstanceState) {
            final Context mContext = this.getActivity();

            View mView = inflater.inflate(DHResourceUtils.getLayout(
                    "dalvadex_binding_phone_verify_dialog", mContext), group,
                    false);

            TextView mTextView = (TextView) mView.findViewById(DHResourceUtils
                    .getId("dalvadex_binding_phone_num", mContext));
            mTextView.setText(mobile);

            // Six boxes, so a code counts as complete at six characters.
            mTextViews = new TextView[6];
            for (int i = 0; i < mTextViews.length; ++i) {
                mTextViews[i] = (TextView) mView.findViewById(DHResourceUtils
                        .getId("dalvadex_view_edittext_code_" + i, mContext));
            }
            mEditText = (EditText) mView.findViewById(DHResourceUtils.getId(
                    "dalvadex_view_edittext_code_input", mContext));
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                // Mirrors the text into the boxes. For "123", boxes 0–2 show 1, 2, 3 with the
                // filled background, and boxes 3–5 are blank with the normal background.
                public void afterTextChanged(Editable s) {
                    int len = s.length();
                    // Reaching exactly six characters hides the keyboard and submits the code; a
                    // failed attempt comes back through onAgain, which clears the field.
                    if (len == mTextViews.length
                            && mOnVerifyListener != null) {
                        onKeybroad(false);
                        mOnVerifyListener.onVerify(s.toString());
                    }
                    for (int i = 0; i < mTextViews.length; ++i) {
                        if (len <= i) {
                            mTextViews[i].setText("");
                            mTextViews[i]
                                    .setBackgroundResource(DHResourceUtils
                                            .getDrawable(
                                                    "dalvadex_binding_phone_nor",
                                                    mContext));
                        } else {
                            mTextViews[i].setText(String.valueOf(s.charAt(i)));
                            mTextViews[i]
                                    .setBackgroundResource(DHResourceUtils
                                            .getDrawable(
                                                    "dalvadex_binding_phone_btn",
                                                    mContext));
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int before, int count) {
                }
            });

            // Tapping the box row reopens the keyboard, since the real input field is hidden
            // behind the boxes.
            mView.findViewById(
                    DHResourceUtils.getId("dalvadex_view_edittext_code", mContext))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onKeybroad(true);
                        }
                    });

            mTimeView = (TextView) mView.findViewById(DHResourceUtils.getId(
                    "dalvadex_binding_phone_time", mContext));
            // The timer can be tapped only after the countdown ends; changeTimeView switches this
            // on and off.
            mTimeView.setClickable(false);
            mTimeView.setOnClickListener(new View.OnClickListener() {

                // Resend restarts the countdown at once and updates send, so the throttle check
                // counts from this tap, then asks the listener to send again.
                @Override
                public void onClick(View view) {
                    mTimeView.setClickable(false);
                    if (mOnVerifyListener != null) {
                        time = 60;
                        send = System.currentTimeMillis();
                        changeTimeView();
                        mOnVerifyListener.onSend();
                    }
                }
            });
            return mView;
        }

        /**
         * The keyboard opens and the countdown display resumes whenever the screen comes back,
         * using the current static time value.
         */
        @Override
        public void onResume() {
            super.onResume();
            onKeybroad(true);
            changeTimeView();
        }

        /**
         * Removes pending ticks so no tick runs after the fragment is gone.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mRunnable);
        }

        /**
         * Draws the timer from the static time and schedules the next tick. For example, time 60
         * shows "60秒后重发"; after 60 ticks time is 0, the timer becomes tappable with the filled
         * background, and send is set to 0.
         */
        private void changeTimeView() {
            mHandler.removeCallbacks(mRunnable);
            if (time <= 0) {
                send = 0;
                mTimeView.setClickable(true);
                mTimeView.setText("点击重发");
                mTimeView.setBackgroundResource(DHResourceUtils.getDrawable(
                        "dalvadex_binding_phone_btn", this.getActivity()));
            } else {
                mTimeView.setClickable(false);
                mTimeView.setBackgroundResource(DHResourceUtils.getDrawable(
                        "dalvadex_binding_phone_nor", this.getActivity()));
                mTimeView.setText(time + "秒后重发");
                mHandler.postDelayed(mRunnable, 1000);
            }
        }

        /**
         * The phone goes into the arguments Bundle, which onCreate reads, while the listener is
         * kept only as a field.
         */
        public static VerifyFragment newInstance(String phone,
                                                 OnVerifyListener onVerifyListener) {
            VerifyFragment verifyFragment = new VerifyFragment();
            Bundle arguments = new Bundle();
            arguments.putString("mobile", phone);
            verifyFragment.setArguments(arguments);
            verifyFragment.mOnVerifyListener = onVerifyListener;
            return verifyFragment;
        }
    }

    /**
     * onSend is called when the user taps the expired timer; onVerify receives a complete
     * six-character code.
     */
    public static interface OnVerifyListener {
        public void onSend();

        public void onVerify(String code);
    }
}
