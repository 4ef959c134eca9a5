package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.config.ConfigData;
import com.lorradex.deviceinfo.CpuTarget;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuTargetTest {
    @Test
    public void aTargetIsReadFromTheAdsRecordTheServiceVersionBeforeTheHosts() throws Exception {
        JSONObject record = new JSONObject("{\"model\":\"P50\",\"os_version\":\"14\",\"platform\":1,\"region\":\"cn\","
                + "\"host_info\":{\"sdk_version\":\"5.0\",\"carrier\":\"cm\"},\"service_info\":{\"sdk_version\":\"6.1\"}}");
        CpuTarget target = CpuTarget.from(new ConfigData("game", new MaterialMeta(record)));
        assertEquals("P50", target.getModel());
        assertEquals("6.1", target.getSdkVersion());
        assertEquals("cm", target.getCarrier());
        assertEquals("", target.getChannel());

        record.remove("service_info");
        assertEquals("5.0", CpuTarget.from(new ConfigData("game", new MaterialMeta(record))).getSdkVersion());
        assertNull(CpuTarget.from(new ConfigData("", new MaterialMeta(record))));
    }
}
