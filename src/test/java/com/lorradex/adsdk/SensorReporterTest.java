package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.app.storage.SensorHub;
import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.device2.SensorReporter;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorReporterTest {
    @Test
    public void anAdsMotionIsReportedWhileTheReporterRuns() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        SensorHub.instance = null;
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadow.addSensor(accel);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        EventQueue.drain();

        SensorReporter reporter = new SensorReporter();
        reporter.start(true, false, true, new MaterialMeta(new JSONObject().put("union_key", "u7")));
        SensorEvent event = SensorEventBuilder.newBuilder(accel, new float[]{1.234f, 0f, 0f}).build();
        shadow.sendSensorEventToListeners(event);
        List<AdEvent> events = EventQueue.drain();
        AdLogEvent reading = (AdLogEvent) events.get(0);
        assertEquals("sensor_linear_acceleration", reading.name);
        assertEquals("u7", reading.params.optString("union_key"));
        assertEquals(1.23, reading.params.optDouble("x"), 1e-9);

        reporter.stop();
        shadow.sendSensorEventToListeners(event);
        assertTrue(EventQueue.drain().isEmpty());
    }
}
