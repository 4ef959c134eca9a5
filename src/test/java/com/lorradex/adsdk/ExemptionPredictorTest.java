package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorradex.app.AppContext;
import com.lorradex.exemption.ExemptionPredictor;
import com.lorradex.request.BaseRequest;
import com.lorradex.reqfreq.FreqRecord;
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
public class ExemptionPredictorTest {
    @After
    public void dropEngine() {
        ServiceRegistry.SERVICES.remove("pitaya");
    }

    @Test
    public void theExemptionCheckAsksTheStrategyEngineOnlyWhenSwitchedOn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        final List<FreqRecord> records = new ArrayList<>();
        final List<JSONObject> asked = new ArrayList<>();
        ExemptionPredictor predictor = ExemptionPredictor.create();
        JSONObject params = new JSONObject().put("rit", "901");

        // Switched off: no request, the caller hears -701.
        AppContext.getInstance().setSettings(new JSONObject());
        predictor.requestPrediction(params, records::add);
        assertEquals(-701, records.get(0).code);

        // Switched on, without the engine: the request fails with the engine's absence.
        AppContext.getInstance().setSettings(new JSONObject().put("pitaya_enable", true));
        predictor.requestPrediction(params, records::add);
        assertEquals(-704, records.get(1).code);

        // With the engine: its answer decides whether the request may pass.
        ServiceRegistry.register("pitaya", (BaseRequest.Engine) (name, version, request) -> {
            asked.add(request);
            try {
                return new JSONObject().put("result", new JSONObject().put("need_pass", true));
            } catch (Exception e) {
                return null;
            }
        });
        predictor.requestPrediction(params, records::add);
        FreqRecord passed = records.get(2);
        assertEquals(0, passed.code);
        assertTrue(passed.needPass);
        assertEquals("predict_exemption", asked.get(0).getString("action"));
        assertEquals("901", asked.get(0).getString("rit"));
        assertEquals(false, params.has("action"));
    }
}
