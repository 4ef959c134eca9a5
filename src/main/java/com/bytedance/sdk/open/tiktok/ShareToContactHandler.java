/*
 * Turns an incoming Bundle into a share-to-contact message and passes it to the event handler.
 * Request type 5 builds a ShareToContact.Request for onReq, and type 6 builds a
 * ShareToContact.Response for onResp. It returns true only when the message is delivered; a null
 * bundle or handler, any other type, or a failed checkArgs gives false.
 */
package com.bytedance.sdk.open.tiktok;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.ShareToContact;

public class ShareToContactHandler implements IDataHandler {
    @Override
    public boolean handle(int reqType, Bundle bundle, IApiEventHandler handler) {
        if (bundle != null && handler != null) {
            if (reqType == 5) {
                ShareToContact.Request request = new ShareToContact.Request(bundle);
                if (request.checkArgs()) {
                    handler.onReq(request);
                    return true;
                }
            } else if (reqType == 6) {
                BaseResp resp = new ShareToContact.Response(bundle);
                if (resp.checkArgs()) {
                    handler.onResp(resp);
                    return true;
                }
            }

        }
        return false;
    }
}
