/*
 * Base callback for one HTTP request that may own a loading dialog: onStart shows it if it is
 * hidden, onRetry swaps its tip text, and onSuccess or onFailure dismiss it and drop the
 * reference, so a later onStart shows nothing. Subclasses that override these methods must call
 * super to keep that behaviour.
 */
package com.dh.framework.callback;

import android.content.Context;

import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;

public abstract class DHHttpCallBack<T> {

	private DHLoadingDialog loadingDialog;

	private long requestTime = 0L;
	
	private boolean printResult = true;

	public long getRequestTime() {
		return requestTime;
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.e(" Throwable-->>" + (t == null ? "" : t.getMessage()) + ", strMsg -->>" + strMsg + ",  errorno -->>" + errorNo);
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
			loadingDialog = null;
		}
	}

	public void onRetry(int retryNo) {
		Log.d("接口重试中,当前重试剩余 " + retryNo + " 次");
		if (loadingDialog != null) {
			loadingDialog.setTipsText("dh_retrying");
		}
	}

	public void onStart() {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.showDialog();
			}
		}

	}

	public void onSuccess(T data) {
		if(printResult){
			Log.d(data != null ? data.toString() : "no http result");
		}
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
			loadingDialog = null;
		}
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	
	public DHHttpCallBack() {
	}

	public DHHttpCallBack(Context ctx) {
		// Shows a loading dialog by default.
		this(ctx,true);
	}

	public DHHttpCallBack(Context ctx,boolean isShowDialog) {
		if(isShowDialog){
			this.loadingDialog = new DHLoadingDialog(ctx);	
		}
	}
	
	public DHHttpCallBack(Context ctx,boolean isShowDialog,boolean printResult) {
		if(isShowDialog){
			this.loadingDialog = new DHLoadingDialog(ctx);	
		}
		this.printResult = printResult;
	}

	public DHHttpCallBack(Context ctx, String tips) {
		// This constructor always creates the dialog and sets its tip text from the start.
		this.loadingDialog = new DHLoadingDialog(ctx);
		this.loadingDialog.setTipsText(tips);
	}

}
