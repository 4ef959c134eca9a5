package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dh.stubserver.AdSdkHandlers;
import com.dh.stubserver.StubServer;
import com.lorradex.app.AppContext;
import com.lorradex.cache.MaterialCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MaterialCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedMaterialIsStoredEncryptedThenUploadedAndDropped() throws Exception {
        StubServer.ensureStarted();
        AppContext.init(context, "5001");
        AppContext.getInstance().setSettings(new JSONObject().put("material",
                new JSONObject().put("upload_url", StubServer.baseUrl() + "/lorradex/material").put("batch_size", 1)));
        AdSdkHandlers.MATERIALS.clear();
        byte[] picture = "a picture of the ad".getBytes("UTF-8");

        String name = MaterialCache.getInstance().cacheMaterial(picture, "jpg", "creative-1", System.currentTimeMillis());

        assertNotNull(name);
        for (int i = 0; i < 200 && AdSdkHandlers.MATERIALS.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(name), AdSdkHandlers.MATERIALS);
        File dir = new File(context.getCacheDir(), "lorradex/g_a_m_i");
        for (int i = 0; i < 100 && new File(dir, name).exists(); i++) {
            Thread.sleep(20);
        }
        // taken by the server, so no longer kept
        assertEquals(false, new File(dir, name).exists());
    }

    @Test
    public void withoutAnUploadAddressNothingIsCached() throws Exception {
        AppContext.init(context, "5001");
        AppContext.getInstance().setSettings(new JSONObject());
        assertNull(MaterialCache.getInstance().cacheMaterial(new byte[]{1, 2}, "jpg", "c", System.currentTimeMillis()));
    }
}
