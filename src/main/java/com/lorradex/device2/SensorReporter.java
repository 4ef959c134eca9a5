/*
 * Registers one shared listener for the linear acceleration, gyroscope and game rotation vector
 * sensors through SensorHub. Each reading becomes a JSON payload passed to
 * DeviceInfo.dispatchReport with type 2. start creates the listener and reusable buffers, and
 * captures the MaterialMeta used for every later event. stop unregisters the listener and clears
 * the reference, which allows a new start to register again. Because the listener reference also
 * marks the running state, a second start before stop registers nothing.
 */
package com.lorradex.device2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.app.storage.SensorHub;
import com.lorradex.annotation.Keep;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.app.AppContext;
import com.lorradex.config.SensorConfig;

import org.json.JSONObject;

@Keep(value = {0, 1, 1772, 26})
public class SensorReporter {

    // Non-null while a listener is registered. Being volatile, a write from stop is visible to
    // later reads on other threads.
    public volatile SensorEventListener sensorListener;
    // A reusable 3x3 rotation matrix, paired with orientationAngles for azimuth, pitch and roll in
    // radians. Both are allocated by start and reused for each rotation event.
    public float[] rotationMatrix;
    public float[] orientationAngles;
    // The interval passed to each register call. It is replaced by the configured value whenever a
    // SensorConfig exists.
    public int samplingPeriod = 100000; // 默认值

    public void start(boolean enableAccelerometer, boolean enableGyroscope, boolean enableRotation, MaterialMeta materialMeta) {

        // The config is read before the early returns, so samplingPeriod changes even when no
        // sensor is requested or a listener is already running.
        SensorConfig sensorConfig = AppContext.getSettings().getSensorConfig();
        if (sensorConfig != null) {
            samplingPeriod = sensorConfig.getSamplingPeriod();
        }


        if (!enableAccelerometer && !enableGyroscope && !enableRotation) {
            return;
        }

        // A running listener keeps its original sensors and material, and the new flags and
        // material are dropped.
        if (sensorListener != null) {
            return;
        }

        rotationMatrix = new float[9];
        orientationAngles = new float[3];

        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // materialMeta is captured here, so every event from this registration is reported
                // with it.
                onSensorEvent(event, materialMeta);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // 注册监听器
        SensorHub sm = SensorHub.getInstance(AppContext.getContext());

        // The same listener is registered once for each enabled sensor, and the sensor type of
        // each event selects its handler.
        if (enableAccelerometer) {
            Sensor accel = sm.getSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            sm.register(sensorListener, accel, samplingPeriod);
        }

        if (enableGyroscope) {
            Sensor gyro = sm.getSensor(Sensor.TYPE_GYROSCOPE);
            sm.register(sensorListener, gyro, samplingPeriod);
        }

        if (enableRotation) {
            Sensor rotation = sm.getSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            sm.register(sensorListener, rotation, samplingPeriod);
        }

    }

    // Does nothing when no listener is registered. After it runs, start can register again; the
    // buffers are kept.
    public void stop() {
        if (sensorListener != null) {
            SensorHub sm = SensorHub.getInstance(AppContext.getContext());
            sm.unregister(sensorListener);
            sensorListener = null;

        }
    }

    private void onSensorEvent(SensorEvent event, MaterialMeta metaInfo) {
        // Types other than the three registered ones are ignored. Acceleration is reported under
        // key 2001 and gyroscope under key 2002.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LINEAR_ACCELERATION:
                handleVectorEvent(2001, event, metaInfo);
                break;
            case Sensor.TYPE_GYROSCOPE:
                handleVectorEvent(2002, event, metaInfo);
                break;
            case Sensor.TYPE_GAME_ROTATION_VECTOR:
                handleRotationVector(event, metaInfo);
                break;
        }
    }

    private void handleRotationVector(SensorEvent event, MaterialMeta metaInfo) {
        // Returns early if start has not yet allocated the buffers, or if the event is null.
        if (event == null || rotationMatrix == null || orientationAngles == null) {
            return;
        }
        if (event.values == null || event.values.length < 3) {
            return;
        }
        // The rotation vector is turned into a matrix, and then into azimuth, pitch and roll in
        // radians in orientationAngles[0..2].
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);

        // convert to degrees
        float azimuth = (float) Math.toDegrees(orientationAngles[0]);
        float pitch = (float) Math.toDegrees(orientationAngles[1]);
        float roll = (float) Math.toDegrees(orientationAngles[2]);

        // Shifts azimuth and roll into the range 0 to 360, so -30 becomes (-30 + 360) % 360 = 330.
        // Pitch is clamped to the range -90 to 90.
        azimuth = (azimuth + 360) % 360;
        pitch = Math.max(-90, Math.min(90, pitch));
        roll = (roll + 360) % 360;

        JSONObject jo = new JSONObject();
        try {
            // Rounds each angle to two decimals: 12.3456 becomes 1234.56, rounds to 1235, and is
            // stored as 12.35. Azimuth is sent under the key yaw.
            jo.put("pitch", Math.round(pitch * 100.0) / 100.0);
            jo.put("roll", Math.round(roll * 100.0) / 100.0);
            jo.put("yaw", Math.round(azimuth * 100.0) / 100.0);
            jo.put("ts", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        // Key 2003 selects the Euler angle builder in dispatchReport.
        DeviceInfo.dispatchReport(2, 2003, jo.toString(), metaInfo);
    }

    /**
     * 处理向量数据并尝试解析三维数组的值 (x, y, z)
     * @param key 事件键名
     * @param event 数据回调
     * @param materialMeta 数据元数据
     */
    private void handleVectorEvent(int key, SensorEvent event, MaterialMeta materialMeta) {
        if (event == null) {
            return;
        }
        // Readings with fewer than three values are dropped without a report.
        if (event.values == null || event.values.length < 3) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            // Uses the same two-decimal rounding as the rotation handler. ts is the wall-clock
            // time when the event is handled, not the event's own timestamp.
            jo.put("x", Math.round(event.values[0] * 100.0) / 100.0);
            jo.put("y", Math.round(event.values[1] * 100.0) / 100.0);
            jo.put("z", Math.round(event.values[2] * 100.0) / 100.0);
            jo.put("ts", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        DeviceInfo.dispatchReport(2, key, jo.toString(), materialMeta);
    }

}
