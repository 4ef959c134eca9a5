package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.openticket.TicketManager;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import jaldalix.optional.aweme.TicketGuardCore;

/** Signed headers: a request to a path carries the ticket guard's signature, which its public key verifies. */
@RunWith(RobolectricTestRunner.class)
public class TicketGuardTest {
    @Test
    public void consumerHeadersAreSignedWithTheDeviceKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder().context(app).clientKey("awk-test")
                .useClientTicket(true).build());
        TicketManager.getInstance().init(app);

        List<Pair<String, String>> headers = TicketManager.getInstance()
                .getConsumerHeadersForClientTicket("awk-guard-test", "/api/douyin/v1/profile/");
        assertNotNull(headers);
        String clientData = null;
        for (Pair<String, String> h : headers) {
            if ("bd-ticket-guard-client-data".equals(h.first)) clientData = h.second;
        }
        assertNotNull(clientData);
        JSONObject data = new JSONObject(new String(Base64.decode(clientData, Base64.DEFAULT), "UTF-8"));
        long ts = data.getLong("timestamp");

        String csr = TicketGuardCore.getInstance().getSettings().getRequestCert();
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(csr, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(("ticket=&path=/api/douyin/v1/profile/&timestamp=" + ts).getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(data.getString("req_sign"), Base64.DEFAULT)));
        assertEquals("ticket,path,timestamp", data.getString("req_content"));
    }
}
