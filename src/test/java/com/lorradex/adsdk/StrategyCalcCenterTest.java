package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorradex.app.AppContext;
import com.lorradex.model.AdResult;
import com.lorradex.model.AdSlotInfo;
import com.lorradex.remote.ApiClient;
import com.lorradex.reqfreq.ExemptOutput;
import com.lorradex.reqfreq.MediationExempt;
import com.lorradex.request.AdRequest;
import com.lorradex.service.ServiceRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StrategyCalcCenterTest {
    private boolean held(String rit) {
        return MediationExempt.INSTANCE.checkCallFreq(new AdResult(), new AdRequest(rit, 1, "com.game", null), 1,
                (code, message, result) -> { }, new AdSlotInfo("req-" + rit, 0), new ExemptOutput());
    }

    @Test
    public void theFrequencyRuleRunsTheStrategyItNamesThroughTheStrategyService() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        AppContext.getInstance().setSettings(new JSONObject("{"
                + "\"features\":{\"strategy\":[{\"name\":\"s_drop\",\"version\":1,"
                + "\"functions\":[{\"name\":\"vip\",\"expression\":\"params.rit == '905' && params.ad_slot_type == 1\"}],"
                + "\"outputs\":[{\"name\":\"need_pass\",\"expression\":\"results.vip\"}]}]},"
                + "\"ab_config\":{\"s_drop\":65537},"
                + "\"req_freq\":{\"normal_freq\":true,\"pitaya_strategy\":\"s_drop\"}}"));
        AppContext.getInstance().loadFeatures();

        JSONObject answer = ((ApiClient) ServiceRegistry.get("strategy")).runStrategy("s_drop", new JSONObject().put("rit", "905").put("ad_slot_type", 1));
        assertTrue(answer.getBoolean("need_pass"));
        assertEquals(1, answer.getInt("s_ab_conf_info"));

        assertFalse(held("905"));
        assertTrue(held("906"));
    }
}
