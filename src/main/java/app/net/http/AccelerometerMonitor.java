/*
 * Takes on-demand accelerometer readings and keeps a bounded history of them as text. One shared
 * instance counts how many callers have registered it as the sensor listener. readAccelerometer
 * registers, waits for onSensorChanged to flag a reading, rounds the three axis values into a
 * JSONArray and unregisters. recordSample appends each such array to the history, and dumpSamples
 * flattens the newest fifty into one string. Reading only proceeds while CollectorConfig.get()
 * returns a non-null value.
 */
package app.net.http;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.volcengine.mobsecBiz.matrix.pgla;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class AccelerometerMonitor implements SensorEventListener {
    static {
        new DecimalFormat((String) pgla.a(16777217, 0, 0L, "", new byte[]{}));
    }

    private static volatile AccelerometerMonitor instance = null;
    /**
     * Number of outstanding registerSensor calls. The listener is registered when this goes from 0
     * to 1 and unregistered when unregisterSensor brings it back to 0.
     */
    private int listenerCount;
    /**
     * Last axis values delivered by onSensorChanged. It starts as three zeros, so a read that
     * never gets an event reports 0.00 for each axis.
     */
    private float[] lastValues;
    private ArrayList samples;
    /**
     * Set to 1 by onSensorChanged and reset to 0 after each read, so a read stops waiting early
     * only for an event that arrived after the previous read ended.
     */
    private int sampleReady;
    private SensorManager sensorManager;

    private AccelerometerMonitor(Context context) {
        this.sensorManager = null;
        this.sampleReady = 0;
        this.lastValues = new float[3];
        this.samples = new ArrayList();
        // If the application context is null, sensorManager stays null and both registering and
        // unregistering do nothing.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            this.sensorManager = (SensorManager) applicationContext.getSystemService((String) pgla.a(16777217, 0, 0L, "", new byte[]{}));
        }
    }

    private synchronized void unregisterSensor() {
        try {
            if (this.sensorManager != null) {
                this.listenerCount--;
                if (this.listenerCount == 0) {
                    this.sensorManager.unregisterListener(this);
                }
            }
        } catch (Exception e) {
            pgla.a(16777217, 0, 0L, "", new byte[]{});
        }
    }

    public static AccelerometerMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AccelerometerMonitor.class) {
                if (instance == null) {
                    instance = new AccelerometerMonitor(context);
                }
            }
        }
        return instance;
    }

    private synchronized void registerSensor() {
        try {
            if (this.sensorManager != null) {
                // Only the first caller actually registers. If the platform refuses, the count is
                // left unchanged, so the next call tries again.
                if (this.listenerCount == 0) {
                    if (!this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)) {
                        return;
                    }
                }
                this.listenerCount++;
            }
        } catch (Exception e) {
        }
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        this.lastValues = sensorEvent.values;
        this.sampleReady = 1;
    }

    public final JSONArray readAccelerometer() {
        boolean ready = false;
        try {
            // Any throwable from CollectorConfig.get() counts as not ready, and null is returned
            // without touching the sensor.
            ready = CollectorConfig.get() != null;
        } catch (Throwable th) {
        }
        if (!ready) {
            return null;
        }
        registerSensor();
        JSONArray values;
        try {
            // Waits up to ten seconds for a sensor reading
            synchronized (this) {
                int i = 0;
                // onSensorChanged never calls notify, so the loop sees a new reading only when a
                // one-second wait times out. With no event at all it gives up after ten waits.
                while (this.sampleReady == 0 && i < 10) {
                    i++;
                    wait(1000L);
                }
            }
        } catch (Exception e) {
            pgla.a(16777217, 0, 0L, "", new byte[]{});
        } finally {
            // This runs even if the wait throws, so an array is always returned. Rounding is
            // half-up to two places, so 0.456 becomes 0.46.
            values = new JSONArray();
            values.put(new BigDecimal(this.lastValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP));
            values.put(new BigDecimal(this.lastValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP));
            values.put(new BigDecimal(this.lastValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP));
            unregisterSensor();
            // Cleared after unregistering so that the next read waits for a fresh event.
            this.sampleReady = 0;
        }
        return values;
    }

    public final synchronized void recordSample() {
        JSONArray sample = readAccelerometer();
        // A null read, meaning collection is not ready, is not stored.
        if (sample == null) {
            return;
        }
        this.samples.add(sample);
        try {
            int size = this.samples.size();
            // Past 100 entries the list is cut to the newest 50. For example, the 101st add keeps
            // entries 52 to 101.
            if (size > 100) {
                ArrayList arrayList = new ArrayList(this.samples.subList(size - 50, size));
                this.samples.clear();
                this.samples = arrayList;
            }
        } catch (Throwable th) {
        }
    }

    public final synchronized String dumpSamples() {
        StringBuilder sb;
        sb = new StringBuilder();
        int size = this.samples.size();
        // Returns null, not an empty string, when nothing has been recorded.
        if (size <= 0) {
            return null;
        } else {
            try {
                ArrayList arrayList = this.samples;
                // Only the newest 50 samples are written. With 30 recorded, start is clamped to 0
                // and all 30 are used.
                int start = size - 50;
                if (start <= 0) {
                    start = 0;
                }
                List subList = arrayList.subList(start, size);
                if (subList.size() > 0) {
                    for (Object obj : subList) {
                        if (obj != null) {
                            JSONArray sample = (JSONArray) obj;
                            // Each sample contributes its three values, and each value is followed
                            // by a separator string.
                            sb.append(sample.get(0).toString()).append((String) pgla.a(16777217, 0, 0L, "", new byte[]{})).append(sample.get(1).toString()).append((String) pgla.a(16777217, 0, 0L, "", new byte[]{})).append(sample.get(2).toString()).append((String) pgla.a(16777217, 0, 0L, "", new byte[]{}));
                        }
                    }
                }
                if (sb.length() > 0) {
                    // Removes the last character of the output. A failure partway through leaves
                    // the text built so far.
                    sb.delete(sb.length() - 1, sb.length());
                }
            } catch (Throwable th) {
            }
        }
        return sb.toString();
    }
}
