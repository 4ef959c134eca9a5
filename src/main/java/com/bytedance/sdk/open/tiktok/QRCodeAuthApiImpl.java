/*
 * Runs QR code authorization tasks and keeps the live ones in a concurrent map keyed by task id.
 * authQRCode checks that the feature is on and the task limit is not reached, reporting any
 * failure to the listener with error code -49 or -51. It then creates, starts and registers a
 * QRCodeAuthTask. The wrapped listener removes a task from the map when it reports completion,
 * while stopAuth and cancelAllAuth cancel and remove tasks directly.
 */
package com.bytedance.sdk.open.tiktok;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.api.OAuthQrCodeListener;
import com.bytedance.sdk.open.douyin.api.QRCodeAuthApi;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QRCodeAuthApiImpl implements QRCodeAuthApi {
    private static final String TAG = "QRCodeAuthApiImpl";
    private final AtomicInteger taskIdGenerator = new AtomicInteger(0);
    
    /**
     * Limit on tasks held in the map at once. It defaults to 1 and is replaced only by a positive
     * maxTaskCount, read once at construction.
     */
    private int maxTasks = 1;
    private final ConcurrentHashMap<Integer, QRCodeAuthTask> tasks = new ConcurrentHashMap<>();

    QRCodeAuthApiImpl() {
        // 读取配置中的最大任务数
        int maxTaskCount = QRCodeConfigSettings.load().maxTaskCount;
        if(maxTaskCount > 0) {
            maxTasks = maxTaskCount;
        }
    }

    /**
     * Re-reads QRCodeConfigSettings on each call, so the enabled flag is current rather than fixed
     * at construction. A failure goes to the listener, if any, carrying the request's state, and
     * to the log, then returns false.
     */
    private boolean checkPrecondition(Authorization.Request request, OAuthQrCodeListener qrCodeListener) {
        if(!(QRCodeConfigSettings.load().enabled==1)) {
            if(qrCodeListener != null) {
                // 使用授权请求的state
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = -49;
                resp.errorMsg = "能力不可用";
                resp.state = request.state;
                qrCodeListener.onAuthFinish(resp);
            }
            LogUtils.e(TAG, "功能关闭");
            return false;
        }

        // With maxTasks at 1, a second request made while one task is still in the map fails with
        // -51.
        if(tasks.size() >= maxTasks) {
            if(qrCodeListener != null) {
                // 使用授权请求的state
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = -51;
                resp.errorMsg = "超出最大任务数";
                resp.state = request.state;
                qrCodeListener.onAuthFinish(resp);
            }
            LogUtils.e(TAG, "超出最大任务数");
            return false;
        }
        return true;
    }

    @Override
    public int authQRCode(Authorization.Request request, OAuthQrCodeListener qrCodeListener) {
        if (!checkPrecondition(request, qrCodeListener)) {
            // -1 means rejected; the listener has already received the reason.
            return -1;
        }

        // Ids come from an atomic counter starting at 1. An id is used up even when the second
        // check fails, so returned ids can skip numbers.
        int taskId = taskIdGenerator.incrementAndGet();
        // The check is repeated under the lock, so two concurrent callers cannot both pass the
        // limit before either one registers its task.
        synchronized (taskIdGenerator) {
            if(!checkPrecondition(request, qrCodeListener)) {
                return -1;
            }
            QRCodeAuthTask task = new QRCodeAuthTask(taskId, request, new OAuthQrCodeListener() {
                @Override
                public void onGetQRCode(byte[] qr) {
                    if (qrCodeListener != null) {
                        qrCodeListener.onGetQRCode(qr);
                    }
                }

                @Override
                public void onAuthFinish(Authorization.Response authFinishResp) {
                    // Completion frees the slot before the caller is told, so the caller may start
                    // a new task from within onAuthFinish.
                    QRCodeAuthApiImpl.this.tasks.remove(taskId);
                    if (qrCodeListener != null) {
                        qrCodeListener.onAuthFinish(authFinishResp);
                    }
                }

                @Override
                public void onQRCodeScanned() {
                    if (qrCodeListener != null) {
                        qrCodeListener.onQRCodeScanned();
                    }
                }
            });
            task.startAuth();
            tasks.put(taskId, task);
            return taskId;
        }
    }

    @Override
    public void cancelAllAuth() {
        // Each task is cancelled before the map is cleared, so no cancelled task keeps counting
        // toward maxTasks.
        for (QRCodeAuthTask task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }

    @Override
    public void stopAuth(int taskId) {
        // An unknown id is ignored; removing the task first drops it from the limit count even
        // before cancel runs.
        QRCodeAuthTask activeTask = tasks.remove(taskId);
        if (activeTask != null) {
            activeTask.cancel();
        }
    }
}
