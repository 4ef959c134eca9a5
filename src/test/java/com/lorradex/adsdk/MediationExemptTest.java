package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorradex.app.AppContext;
import com.lorradex.model.AdResult;
import com.lorradex.model.AdSlotInfo;
import com.lorradex.reqfreq.ExemptOutput;
import com.lorradex.reqfreq.MediationExempt;
import com.lorradex.request.AdRequest;
import com.lorradex.request.BaseRequest;
import com.lorradex.service.ServiceRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationExemptTest {
    @After
    public void dropEngine() {
        ServiceRegistry.SERVICES.remove("pitaya");
    }

    private boolean check(String rit, List<Integer> codes, ExemptOutput output) {
        return MediationExempt.INSTANCE.checkCallFreq(new AdResult(), new AdRequest(rit, 1, "com.game", null), 1,
                (code, message, result) -> codes.add(code), new AdSlotInfo("req-" + rit, 0), output);
    }

    @Test
    public void aPlacementIsLetThroughOrHeldBackByTheFrequencyRule() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        List<Integer> codes = new ArrayList<>();
        JSONObject dsl = new JSONObject("{\"901\":{\"need_pass\":false},\"902\":{\"need_pass\":true}}");

        // The rule off: every request goes.
        AppContext.getInstance().setSettings(new JSONObject().put("req_freq", new JSONObject().put("dsl", dsl)));
        assertFalse(check("901", codes, new ExemptOutput()));

        // The rule on: the strategy of each placement decides; a held one hears -8.
        AppContext.getInstance().setSettings(new JSONObject().put("req_freq",
                new JSONObject().put("normal_freq", true).put("dsl", dsl)));
        assertTrue(check("901", codes, new ExemptOutput()));
        assertEquals(-8, (int) codes.get(0));
        ExemptOutput passed = new ExemptOutput();
        assertFalse(check("902", codes, passed));
        assertTrue(passed.exempt);
        assertEquals(1, codes.size());

        // With the strategy engine on, the decision comes later, from its answer.
        AppContext.getInstance().setSettings(new JSONObject().put("pitaya_enable", true).put("req_freq",
                new JSONObject().put("normal_freq", true)));
        ServiceRegistry.register("pitaya", (BaseRequest.Engine) (name, version, request) -> {
            try {
                return new JSONObject().put("result", new JSONObject().put("need_pass", "903".equals(request.optString("rit"))));
            } catch (Exception e) {
                return null;
            }
        });
        ExemptOutput late = new ExemptOutput();
        assertFalse(check("903", codes, late));
        assertFalse(late.listener.onResult("networkFinal"));
        late = new ExemptOutput();
        check("904", codes, late);
        assertTrue(late.listener.onResult("networkFinal"));
    }
}
