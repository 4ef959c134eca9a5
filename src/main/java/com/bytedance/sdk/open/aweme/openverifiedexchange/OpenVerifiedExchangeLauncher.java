/*
 * Runs the real-name info sync flow and reports its outcome back to the calling app. start()
 * fetches a VerifiedExchangeModel from OpenVerifiedExchangeApi on a background task and then moves
 * to the main thread. There it either reports an error or shows the bottom-sheet dialog. On
 * confirm the dialog triggers an authorize request to the Douyin app; on cancel it is dismissed
 * and a cancel result is sent. Results go out through sendResp, which starts the caller's own
 * activity named by params.getCallerLocalEntry() with the error code and message as extras.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.openverifiedexchange.core.utils.ErrorUtil;
import com.bytedance.sdk.open.aweme.openverifiedexchange.data.remote.api.OpenVerifiedExchangeApi;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeParams;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeBottomSheetDialogFragment;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * 展示实名和信息同步的bottomsheet，并处理结果回调。
 */
public class OpenVerifiedExchangeLauncher {

    /**
     * Set by displayDialog and cleared by hideDialog; sendAuthRequest calls mobResult on it, so
     * that method must run only while a dialog is showing, as it does from onConfirm.
     */
    private VerifiedExchangeBottomSheetDialogFragment dialog = null;

    /**
     * Must be set, through the constructor or setParams, before start(); fetchModel,
     * displayDialog, sendAuthRequest and sendResp all read it.
     */
    private VerifiedExchangeParams params = null;

    public OpenVerifiedExchangeLauncher(VerifiedExchangeParams params) {
        this.params = params;
    }

    public OpenVerifiedExchangeLauncher() {

    }

    public void setParams(VerifiedExchangeParams params) {
        this.params = params;
    }

    public void start(final Activity context) {
        if (params == null) {
            // 异常处理
            sendResp(context, ErrorUtil.ErrorCode.PARAMS_ERROR, ErrorUtil.ErrorMsg.PARAMS_ERROR);
            return;
        }

        // The network call must stay off the main thread, while sendResp and the dialog need the
        // main thread, so every branch below posts its result back with postInMain.
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {
                final OpenResult<VerifiedExchangeModel> resp = fetchModel();
                if (resp.isSuccess()) {
                    // 展示弹窗
                    final VerifiedExchangeModel data = resp.getData();
                    // The server can turn the feature off per caller; then no dialog is shown and
                    // CAPABILITY_UNAVAILABLE (-10001) is returned instead.
                    if (!data.getEnable()) {
                        ThreadUtils.postInMain(new Runnable() {
                            @Override
                            public void run() {
                                sendResp(context, ErrorUtil.ErrorCode.CAPABILITY_UNAVAILABLE, ErrorUtil.ErrorMsg.CAPABILITY_UNAVAILABLE);
                            }
                        });
                    } else {
                        ThreadUtils.postInMain(new Runnable() {
                            @Override
                            public void run() {
                                displayDialog(context, data);

                            }
                        });
                    }
                } else {
                    ThreadUtils.postInMain(new Runnable() {
                        @Override
                        public void run() {
                            // Passes through the code and message built by fetchDto, for example
                            // NETWORK_ERROR (-3) when the request fails or PARAMS_ERROR (-10000)
                            // for an empty token.
                            sendResp(context, resp.getErrCode(), resp.getMsg());
                        }
                    });
                }
            }
        });
    }

    private OpenResult<VerifiedExchangeModel> fetchModel() {
        OpenVerifiedExchangeApi api = new OpenVerifiedExchangeApi();
        return api.fetchDto(params.getAccessToken(), params.getSourceFrom());
    }

    private void displayDialog(final Activity context, VerifiedExchangeModel dataModel) {

        dialog = VerifiedExchangeBottomSheetDialogFragment.show(context.getFragmentManager(),
                dataModel,
                params.isOrientationPortrait(), params.getClientKey(),
                dataModel.getHostName(),
                dataModel.getClientType(),
                dataModel.getClientAppType(),
                new DialogResultListener() {
                    @Override
                    public void onConfirm() {
                        sendAuthRequest(context);
                    }

                    @Override
                    public void onCancel() {
                        hideDialog();
                        sendResp(context, ErrorUtil.ErrorCode.CANCEL, ErrorUtil.ErrorMsg.CANCEL);
                    }
                });

    }

    /**
     * Asks the installed Douyin app to authorize with the real-name sync scope and records on the
     * dialog whether the request could be sent. The dialog stays open here, unlike on cancel.
     */
    private void sendAuthRequest(final Activity context) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(context);
        // A null api is treated as an outdated Douyin install: the user sees a toast and the
        // caller gets UNKNOWN (-1).
        if (douYinOpenApi == null) {
            Toast.makeText(context, "当前抖音版本过低，请将抖音更新到最新版本", Toast.LENGTH_SHORT).show();
            // 异常处理
            sendResp(context, ErrorUtil.ErrorCode.UNKNOWN, ErrorUtil.ErrorMsg.UNKNOWN);
            return;
        }

        Authorization.Request request = new Authorization.Request();
        request.scope = "skip_auth_confirm,real.name.sync";
        request.callerLocalEntry = params.getCallerLocalEntry();

        // This only reports whether the request was dispatched; the authorization result itself
        // comes back to the caller's entry activity, not to this method.
        boolean result = douYinOpenApi.authorize(request);

        if (result) {
            dialog.mobResult(true,
                    ErrorUtil.ErrorCode.SUCCESS,
                    ErrorUtil.ErrorMsg.SUCCESS);
        } else {
            dialog.mobResult(false,
                    ErrorUtil.ErrorCode.PARAMS_ERROR,
                    ErrorUtil.ErrorMsg.PARAMS_ERROR);
        }
    }

    /**
     * Reports a result by starting the activity named by callerLocalEntry inside the host app's
     * own package; the three extras carry the type marker, code and message.
     */
    private void sendResp(Activity context, int errorCode, String errorMsg) {
        if (params != null) {
            Intent intent = new Intent();
            ComponentName name = new ComponentName(context.getPackageName(), params.getCallerLocalEntry());
            intent.setComponent(name);
            intent.putExtra("_bytedance_params_type", 2);
            intent.putExtra("_bytedance_params_error_code", errorCode);
            intent.putExtra("_bytedance_params_error_msg", errorMsg);
            context.startActivity(intent);
        }
    }

    /**
     * Dismisses the dialog if one is showing and always clears the reference, so calling it twice
     * is harmless.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface DialogResultListener {
        void onConfirm();

        void onCancel();
    }
}
