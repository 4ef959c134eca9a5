package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.app.storage.SensorHub;
import com.lorradex.app.AppContext;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.request.AdRequest;
import com.lorradex.sensor.MotionRecorder;
import com.lorradex.storage.RecordStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MotionRecorderTest {
    @Test
    public void anAdsPageRecordsTheTouchesAndTheMotionOfItsScene() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        AppContext.getInstance().setSettings(new JSONObject(
                "{\"sensor\":{\"enable\":true,\"touch_scenes\":[3],\"sensor_scenes\":[3],\"buffer_size\":4}}"));
        SensorHub.instance = null;
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        sensors.addSensor(accel);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        MaterialMeta ad = new MaterialMeta(new JSONObject().put("union_key", "u9"));
        ad.request = new AdRequest("901", 1, "com.game", null);
        ad.request.sceneId = 3;

        MotionRecorder recorder = new MotionRecorder(ad);
        FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication());
        recorder.onTouchEvent(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0), false);
        recorder.onTouchEvent(page, MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 12, 22, 0), false);
        JSONObject touch = ((JSONArray) RecordStore.get("u9", 1)).getJSONObject(0);
        assertEquals("10.00", touch.getJSONObject("began").getString("x"));
        assertEquals(40, touch.getJSONObject("ended").getLong("ts"));

        recorder.startSensors();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0.5f, 0f, 9.81f}).build());
        recorder.stopSensors();
        JSONObject motion = (JSONObject) RecordStore.get("u9", 2);
        assertEquals(9.81, motion.getJSONArray("accelerometer").getJSONObject(0).getDouble("z"), 1e-9);
        assertTrue(motion.getJSONArray("gyro").length() == 0);
    }
}
