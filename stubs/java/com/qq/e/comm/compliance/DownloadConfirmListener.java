// Stand-in for the GDT ad SDK's download confirm hook (com.qq.e.comm.compliance.DownloadConfirmListener): asked before an app ad starts a download.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
