package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Share to a contact: the request goes to the platform's app on the device (a plain stand-in
 * package here), and its answer comes back through handleIntent as a share answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToContactTest {
    private static final String APP = "com.ss.android.ugc.aweme";
    private static final String SHARE_ACTIVITY = APP + ".openshare.ShareToContactsActivity";

    @Test
    public void shareGoesToTheAppAndItsAnswerComesBack() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the platform's app on the device: a stand-in package with the share screen
        ComponentName share = new ComponentName(APP, SHARE_ACTIVITY);
        shadowOf(game.getPackageManager()).installPackage(packageInfo());
        ActivityInfo info = shadowOf(game.getPackageManager()).addActivityIfNotPresent(share);
        info.exported = true;
        shadowOf(game.getPackageManager()).addOrUpdateActivity(info);

        DouYinOpenApiFactory.init(new DouYinOpenConfig("awk-test"));
        DouYinOpenApi api = DouYinOpenApiFactory.create(game);
        ShareToContact.Request request = new ShareToContact.Request();
        request.htmlUrl = "https://game.example/invite";
        request.state = "s2";
        request.callerLocalEntry = "com.example.Entry";
        assertTrue(api.shareToContacts(request));

        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(share, sent.getComponent());
        ShareToContact.Request received = new ShareToContact.Request(sent.getExtras());
        assertEquals("awk-test", received.clientKey);
        assertEquals(game.getPackageName(), received.callerPackage);
        assertEquals("https://game.example/invite", received.htmlUrl);

        // the app answers
        ShareToContact.Response answer = new ShareToContact.Response();
        answer.errorCode = 0;
        answer.state = received.state;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        final BaseResp[] got = {null};
        assertTrue(api.handleIntent(new Intent().putExtras(bundle), new IApiEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                got[0] = resp;
            }

            @Override
            public void onErrorIntent(Intent intent) {
            }
        }));
        assertNotNull(got[0]);
        assertEquals(ShareToContact.TYPE_RESPONSE, got[0].getType());
        assertEquals("s2", ((ShareToContact.Response) got[0]).state);
        assertTrue(got[0].isSuccess());
    }

    private static android.content.pm.PackageInfo packageInfo() {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = APP;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = APP;
        return p;
    }
}
