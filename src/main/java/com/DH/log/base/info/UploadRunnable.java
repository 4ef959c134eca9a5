/*
 * Background task that reads a JSON array of log records, stamps the current session and an upload
 * order number onto records of the current session, and hands the rewritten array to DHLogReport
 * for upload with a limit of 3. Records from another session pass through unchanged.
 */
package com.dh.log.base.info;

import android.text.TextUtils;

import com.dh.log.DHLogInit;
import com.dh.log.DHLogReport;
import com.dh.log.base.info.DHBaseTable.BaseTable;
import com.dh.logsdk.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报日志的任务
 */
public class UploadRunnable implements Runnable, Comparable<UploadRunnable> {

    private String content;
    private String url;
    private DHLogReport.Callback callback;

    public UploadRunnable(String url, String content, DHLogReport.Callback callback) {
        this.url = url;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void run() {
        try {

            JSONArray desArr = new JSONArray();
            JSONArray arr = new JSONArray(this.content);

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String currentSessionId = DHLogInit.getSessionId();//当前上报的session_id

                //处理session_id
                if (obj.has(BaseTable.session_id)) {
                    String objSessionId = obj.getString(BaseTable.session_id);
                    // A record in the current session or with an empty session_id gets the current
                    // id and the next order number; one from an older session keeps both fields.
                    if (objSessionId.equals(currentSessionId) || TextUtils.isEmpty(objSessionId)) {   //相同就序列号+1，不相同就不处理
                        obj.put(BaseTable.session_id, DHLogInit.getSessionId());
                        obj.put("order_rn", "" + DHLogInit.getUploadIncrementId());
                    }
                } else {
                    // A record with no session_id is treated as belonging to the current session.
                    obj.put(BaseTable.session_id, DHLogInit.getSessionId());
                    obj.put("order_rn", "" + DHLogInit.getUploadIncrementId());
                }
                desArr.put(obj);
            }
            String finalContent = desArr.toString();
            //继续上传
            DHLogReport.create().remote(url).limit(3).submit(finalContent, callback);
        } catch (Exception e) {
            // Invalid content or a failing record drops the whole batch unsubmitted, and the
            // callback is not handed on.
            Log.e("UploadRunnable run exception:" + e.toString());
        }
    }

    /**
     * Every task compares equal, so ordering by this comparison gives none precedence.
     */
    @Override
    public int compareTo(UploadRunnable inviteResponse) {
        return 0;
    }
}
