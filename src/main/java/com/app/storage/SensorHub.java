/*
 * Shares one system sensor registration per sensor among many listeners. A single dispatcher
 * listener is registered with SensorManager the first time a sensor gets a listener. Each event
 * the dispatcher receives goes to the listener set stored for that sensor. unregister removes a
 * listener from every set and unregisters the dispatcher for a sensor once its set is empty.
 * Callers reach the hub through getInstance, and getSensor hands out cached default sensors for
 * four types.
 */
package com.app.storage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lorradex.cp.Keep;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 统一复用传感器实例，并将事件分发到按传感器分组的监听集合。
 */
@Keep(values = {0, 1, 350, 5})
public final class SensorHub implements SensorProvider {
    public static volatile SensorHub instance = null;
    public final SensorManager sensorManager;
    // Sets stay in the map after they become empty, so register must treat both a missing set and
    // an empty set as meaning the dispatcher is not registered.
    public final ConcurrentHashMap<Sensor, CopyOnWriteArraySet<SensorEventListener>> listeners = new ConcurrentHashMap();
    public final SensorEventListener dispatcher = new SensorEventListener() {
        @Override // android.hardware.SensorEventListener
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent == null || sensorEvent.sensor == null) {
                return;
            }
            // Lookup uses the event's Sensor object, so only events for a sensor that was passed
            // to register find listeners. Iterating a CopyOnWriteArraySet walks a snapshot, so a
            // listener can unregister itself inside its callback without disturbing this loop.
            CopyOnWriteArraySet copyOnWriteArraySet = (CopyOnWriteArraySet) SensorHub.listenersOf(SensorHub.this).get(sensorEvent.sensor);
            if (copyOnWriteArraySet != null) {
                Iterator it = copyOnWriteArraySet.iterator();
                while (it.hasNext()) {
                    SensorEventListener sensorEventListener = (SensorEventListener) it.next();
                    if (sensorEventListener != null) {
                        sensorEventListener.onSensorChanged(sensorEvent);
                    }
                }
            }
        }

        @Override // android.hardware.SensorEventListener
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    // Filled lazily by the getters below, each under the class lock. A field stays null while the
    // device reports no such sensor, and each later call then queries again.
    public volatile Sensor accelerometer;
    public volatile Sensor gameRotation;
    public volatile Sensor gyroscope;
    public volatile Sensor linearAcceleration;

    public static ConcurrentHashMap listenersOf(SensorHub hub) {
        return hub.listeners;
    }

    private SensorHub(Context context) {
        // "sensor" is the value of Context.SENSOR_SERVICE. With a null context the hub has no
        // manager, so register returns false, unregister does nothing and the getters return null.
        this.sensorManager = context != null ? (SensorManager) context.getSystemService("sensor") : null;
    }

    public static SensorHub getInstance(Context context) {
        // A hub built without a context is replaced by the first call that passes one. Because
        // register refuses to work without a manager, the discarded hub holds no listeners. The
        // check is repeated inside the lock so that callers racing here build only one hub.
        if (instance == null || (instance.sensorManager == null && context != null)) {
            synchronized (SensorHub.class) {
                if (instance == null || (instance.sensorManager == null && context != null)) {
                    instance = new SensorHub(context);
                }
            }
        }
        return instance;
    }

    private Sensor getAccelerometer() {
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager == null) {
            return null;
        }
        if (this.accelerometer == null) {
            synchronized (SensorHub.class) {
                if (this.accelerometer == null) {
                    this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
        }
        return this.accelerometer;
    }

    private Sensor getGameRotation() {
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager == null) {
            return null;
        }
        if (this.gameRotation == null) {
            synchronized (SensorHub.class) {
                if (this.gameRotation == null) {
                    this.gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
                }
            }
        }
        return this.gameRotation;
    }

    private Sensor getGyroscope() {
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager == null) {
            return null;
        }
        if (this.gyroscope == null) {
            synchronized (SensorHub.class) {
                if (this.gyroscope == null) {
                    this.gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                }
            }
        }
        return this.gyroscope;
    }

    private Sensor getLinearAcceleration() {
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager == null) {
            return null;
        }
        if (this.linearAcceleration == null) {
            synchronized (SensorHub.class) {
                if (this.linearAcceleration == null) {
                    this.linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                }
            }
        }
        return this.linearAcceleration;
    }

    @Override // com.app.storage.SensorProvider
    public Sensor getSensor(int type) {
        // Only the accelerometer, gyroscope, linear acceleration and game rotation vector types
        // are served; any other type gives null.
        if (type == Sensor.TYPE_ACCELEROMETER) {
            return getAccelerometer();
        }
        if (type != Sensor.TYPE_GYROSCOPE) {
            if (type == Sensor.TYPE_LINEAR_ACCELERATION) {
                return getLinearAcceleration();
            }
            if (type != Sensor.TYPE_GAME_ROTATION_VECTOR) {
                return null;
            }
            return getGameRotation();
        }
        return getGyroscope();
    }

    @Override // com.app.storage.SensorProvider
    public boolean register(SensorEventListener sensorEventListener, Sensor sensor, int samplingPeriod) {
        if (sensorEventListener == null || sensor == null || this.sensorManager == null) {
            return false;
        }
        CopyOnWriteArraySet<SensorEventListener> copyOnWriteArraySet = this.listeners.get(sensor);
        boolean isEmpty = copyOnWriteArraySet == null || copyOnWriteArraySet.isEmpty();
        boolean registered = true;
        // Example: A registers for the gyroscope with period 20000, which registers the dispatcher
        // at that period. B then registers with 5000 and is only added to the set, so events keep
        // arriving at A's period. If the system registration fails, the listener is not stored and
        // false is returned.
        if (isEmpty) {
            // the shared dispatcher is only registered for the first listener of a sensor
            registered = this.sensorManager.registerListener(this.dispatcher, sensor, samplingPeriod);
            sensor.getName();
            sensorEventListener.hashCode();
        }
        if (registered) {
            if (copyOnWriteArraySet == null) {
                copyOnWriteArraySet = new CopyOnWriteArraySet<>();
                this.listeners.put(sensor, copyOnWriteArraySet);
            }
            // Adding a listener that is already in the set changes nothing, so registering twice
            // for one sensor still needs only one unregister.
            copyOnWriteArraySet.add(sensorEventListener);
            sensor.getName();
            sensorEventListener.hashCode();
        }
        return registered;
    }

    @Override // com.app.storage.SensorProvider
    public void unregister(SensorEventListener sensorEventListener) {
        if (sensorEventListener == null || this.sensorManager == null) {
            return;
        }
        // The listener is removed from every sensor it was registered for; there is no way to
        // unregister it from just one sensor.
        for (Map.Entry<Sensor, CopyOnWriteArraySet<SensorEventListener>> entry : this.listeners.entrySet()) {
            if (entry != null) {
                Sensor key = entry.getKey();
                CopyOnWriteArraySet<SensorEventListener> value = entry.getValue();
                if (value != null && value.contains(sensorEventListener)) {
                    value.remove(sensorEventListener);
                    if (key != null) {
                        key.getName();
                    }
                    sensorEventListener.hashCode();
                    // When the last listener of a sensor leaves, the dispatcher is unregistered
                    // for that sensor only. The empty set is kept, and a later register reuses it.
                    if (value.isEmpty() && key != null) {
                        try {
                            this.sensorManager.unregisterListener(this.dispatcher, key);
                        } catch (Throwable th) {
                        }
                        key.getName();
                    }
                }
            }
        }
        count();
    }

    // Counts registrations, not distinct listeners: one listener registered for two sensors adds
    // 2.
    public int count() {
        int total = 0;
        for (Map.Entry<Sensor, CopyOnWriteArraySet<SensorEventListener>> entry : this.listeners.entrySet()) {
            if (entry != null) {
                CopyOnWriteArraySet<SensorEventListener> value = entry.getValue();
                if (value != null) {
                    total += value.size();
                }
            }
        }
        return total;
    }
}
