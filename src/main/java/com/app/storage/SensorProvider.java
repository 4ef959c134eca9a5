package com.app.storage;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;

/** The device sensors as the SDK reads them; SensorHub is the one that does. */
public interface SensorProvider {
    Sensor getSensor(int type);

    boolean register(SensorEventListener sensorEventListener, Sensor sensor, int samplingPeriod);

    void unregister(SensorEventListener sensorEventListener);
}
