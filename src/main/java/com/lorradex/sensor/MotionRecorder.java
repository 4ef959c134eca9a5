/*
 * Records how the user handles one material and stores the results under its record key: touch
 * gestures as record type 1, motion sensor samples as type 2, and a page layout snapshot as type
 * 0. The constructor reads SensorConfig for the scene and decides which of touch, sensor and
 * layout recording are enabled. onPageShown starts the sensors and schedules a single layout
 * capture, and the host feeds touches through onTouchEvent. stopSensors unregisters the listener,
 * drains the three ring buffers and then reports bounds and rotation deltas. Bounds arrive through
 * setBounds and reach a BoundsListener whether it registers before or after them.
 */
package com.lorradex.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lorradex.annotation.Keep;
import com.lorradex.config.SensorConfig;
import com.lorradex.app.AppContext;
import com.app.storage.SensorHub;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.material.TrackingGuard;
import com.lorradex.config.ConfigReader;
import com.lorradex.request.AdRequest;
import com.lorradex.scene.SceneResolver;
import com.lorradex.storage.RecordStore;
import com.lorradex.component.BaseComponent;
import com.lorradex.userinteract.BoundsListener;
import com.lorradex.userinteract.BoundsStore;
import com.lorradex.userinteract.RotationCache;
import com.lorradex.screen.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep(value = {0, 1, 1039, 19})
public class MotionRecorder {
    // SensorEvent.timestamp is in nanoseconds, so dividing a difference by this gives
    // milliseconds; for example, 5,000,000 ns becomes 5.
    private static final int TS_MS = 1000000;
    // Marks an angle that has not been measured yet
    private static final float UNSET_ANGLE = 360.0f;
    private static final float ANGLE_90 = 90.0f;
    private static final float ANGLE_360 = 360.0f;

    @Keep(value = {0, 1, 1039, 220})
    private final static class RingBuffer {
        public final JSONObject[] items;
        public final int capacity;
        public int head;
        public int size;

        private RingBuffer(int capacity) {
            this.capacity = capacity;
            this.items = new JSONObject[capacity];
        }

        // With discardAfterFull, a full buffer drops new values and keeps the first capacity
        // samples. Without it, the oldest value is overwritten and head advances. For example,
        // with capacity 3 holding A, B, C and head 0, pushing D writes slot 0 and sets head to 1,
        // so toArray yields B, C, D.
        private synchronized void push(JSONObject value, boolean discardAfterFull) {
            if (value == null) {
                return;
            }
            if (discardAfterFull) {
                if (size >= capacity) {
                    return;
                }
                int index = (head + size) % capacity;
                items[index] = value;
                size++;
                return;
            }

            if (size < capacity) {
                int index = (head + size) % capacity;
                items[index] = value;
                size++;
            } else {
                items[head] = value;
                head = (head + 1) % capacity;
            }
        }

        private synchronized boolean isFull() {
            return size >= capacity;
        }

        // Returns entries from oldest to newest.
        private synchronized JSONArray toArray() {
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                int index = (head + i) % capacity;
                array.put(items[index]);
            }
            return array;
        }
    }

    public final SensorConfig settings;
    public final String pageKey;
    public final String configKey;

    public int sceneId;
    // Mode 0 keeps only the first bufferSize samples per sensor and stops the sensors once all
    // three buffers are full; any other value keeps the most recent samples.
    public int samplingMode;
    public volatile boolean touchEnabled;
    public volatile boolean sensorsEnabled;

    // 触摸屏幕记录
    public long touchStartTime = -1;
    // Created on ACTION_DOWN with "began", completed with "ended" and "moves" on up or cancel, and
    // set to null once saved.
    public volatile JSONObject touchRecord;
    public final List<JSONObject> touchMoves = new ArrayList<>();

    // The view and flag from the down event, compared against the up event to decide whether the
    // gesture is saved.
    public View touchedView;
    public boolean firstTouchOnTarget;

    // 设备传感器记录
    public volatile RingBuffer deviceBuffer;
    public volatile RingBuffer accelBuffer;
    public volatile RingBuffer gyroBuffer;
    public int bufferSize;

    public volatile SensorEventListener sensorListener;
    public float[] rotationMatrix;
    public float[] orientation;
    public long sensorStartTime = -1;
    // Orientation normalization keeps real yaw and roll in [0, 360) and pitch in [-90, 90], so 360
    // can never be a measured value. The initial angles come from the first orientation sample and
    // the last angles from the latest one.
    public float lastPitch = UNSET_ANGLE, initialPitch = UNSET_ANGLE;
    public float lastRoll = UNSET_ANGLE, initialRoll = UNSET_ANGLE;
    public float lastYaw = UNSET_ANGLE, initialYaw = UNSET_ANGLE;
    public int sensorDelay;


    // Holds x, y, width and height, in that order, as reportLayoutAndRotation reads them.
    public int[] bounds;
    public boolean useBoundsFlag;
    public BoundsListener boundsTarget;
    // Stays true until onPageShown has scheduled the one-time layout capture.
    public volatile boolean pendingLayout;

    public PageLayoutCollector recorder;

    // Any early return leaves touchEnabled, pendingLayout and sensorsEnabled false, so nothing is
    // recorded. A scene id of 0 from the request falls back to SceneResolver.
    public MotionRecorder(MaterialMeta ad) {
        pageKey = ad.getRecordKey();
        configKey = ad.getConfigKey();
        settings = AppContext.getInstance().getSensorConfig();
        if (!TrackingGuard.isEnabled(ad)) {
            return;
        }
        AdRequest request = ad.getRequest();
        if (settings == null || request == null) {
            return;
        }
        if (!settings.isEnabled()) {
            return;
        }
        samplingMode = settings.getSamplingMode();
        sceneId = request.getSceneId();
        if (sceneId == 0) {
            sceneId = SceneResolver.getSceneId(ad);
        }
        touchEnabled = settings.isTouchEnabled(sceneId);
        pendingLayout = settings.isLayoutEnabled(sceneId);
        sensorsEnabled = settings.isSensorEnabled(sceneId) && hasRequiredSensors();
    }

    // All three sensors are required because startSensors registers all three.
    private boolean hasRequiredSensors() {
        SensorHub hub = SensorHub.getInstance(AppContext.getContext());
        Sensor linearAcceleration = hub.getSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        Sensor gyroscope = hub.getSensor(Sensor.TYPE_GYROSCOPE);
        Sensor rotationVector = hub.getSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        return linearAcceleration != null && gyroscope != null && rotationVector != null;
    }

    public void onTouchEvent(ViewGroup root, MotionEvent event, boolean throughFlag) {
        if (!touchEnabled) {
            return;
        }
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedView = findTouchedView(root, event.getX(), event.getY());
                    firstTouchOnTarget = throughFlag;
                    touchStartTime = event.getEventTime();
                    touchRecord = new JSONObject();
                    touchRecord.putOpt("began", buildTouchInfo(event));
                    touchMoves.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoves.add(buildTouchInfo(event));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The gesture is skipped only when it ends on the same view it began on and
                    // both the down flag and the up flag are true; in every other case it is
                    // saved.
                    if (touchedView == null || !touchedView.equals(findTouchedView(root, event.getX(), event.getY())) || !firstTouchOnTarget || !throughFlag) {
                        if (touchRecord != null && settings != null) {
                            touchRecord.putOpt("ended", buildTouchInfo(event));
                            touchRecord.putOpt("moves", sampleMoves(touchMoves, settings.getMaxMoves()));
                        }
                        saveTouchRecord();
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    // Appends to the type 1 array if one is already stored, otherwise stores a new one. Clearing
    // touchRecord afterwards makes the next gesture start fresh.
    private void saveTouchRecord() {
        // record type 1 holds the touch records
        Object stored = RecordStore.get(pageKey, 1);
        if (stored instanceof JSONArray) {
            ((JSONArray) stored).put(touchRecord);
        } else {
            JSONArray list = new JSONArray();
            list.put(touchRecord);
            RecordStore.put(pageKey, 1, list);
        }
        touchRecord = null;
    }

    // Picks at most limit moves. With 50 moves and a limit of 10, step is 50/10 - 1 = 4, giving
    // offsets 3, 7, …, 39. With 25 moves, step is 1 and the first 10 are taken. With 15 moves,
    // step is 0 and the first 10 are taken. An empty list returns null, so putOpt leaves "moves"
    // out.
    private JSONArray sampleMoves(List<JSONObject> source, int limit) {
        if (source.isEmpty()) {
            return null;
        }
        int total = source.size();
        int step = total > limit ? total / limit - 1 : 0;
        JSONArray sampled = new JSONArray();
        if (step > 0) {
            for (int i = 0; i < limit; i++) {
                int offset = step * (i + 1) - 1;
                if (offset < total) {
                    sampled.put(source.get(offset));
                }
            }
        } else {
            int boundary = Math.min(total, limit);
            for (int i = 0; i < boundary; i++) {
                sampled.put(source.get(i));
            }
        }
        return sampled;
    }

    // Walks children from the top of the drawing order. A clickable hit is returned at once;
    // otherwise the last non-clickable ViewGroup hit is kept as a fallback. The coordinates are
    // shifted into each child's own space before descending into it.
    private View findTouchedView(ViewGroup parent, float x, float y) {
        // Returns null when no visible child contains the point.
        View candidate = null;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (isPointInView(x, y, child)) {
                if (child instanceof ViewGroup) {
                    View deeper = findTouchedView((ViewGroup) child,
                            x - child.getLeft() + child.getScrollX(),
                            y - child.getTop() + child.getScrollY());
                    View targetView = deeper != null ? deeper : child;
                    if (targetView.isClickable()) {
                        return targetView;
                    }
                    candidate = targetView;
                } else if (child.isClickable()) {
                    return child;
                }
            }
        }
        return candidate;
    }

    // getLeft and the related methods are in the parent's coordinates, so x and y must already be
    // in the parent's space. Both edges count as inside.
    private boolean isPointInView(float x, float y, View view) {
        return x >= view.getLeft() && x <= view.getRight() &&
                y >= view.getTop() && y <= view.getBottom();
    }

    // ts is measured from the down event's time. x and y are stored as two-decimal strings.
    private JSONObject buildTouchInfo(MotionEvent event) {
        JSONObject json = new JSONObject();
        try {
            json.put("nums", event.getPointerCount());
            json.put("x", String.format("%.2f", event.getX()));
            json.put("y", String.format("%.2f", event.getY()));
            json.put("ts", event.getEventTime() - touchStartTime);
        } catch (Exception ignored) {
        }
        return json;
    }

    // The collected result replaces any earlier type 0 entry. A null result stores nothing.
    private void recordPageEvent(BaseComponent view) {
        try {
            recorder = new PageLayoutCollector(this);
            JSONObject event = recorder.collect(view);
            if (event == null) {
                return;
            }
            RecordStore.put(pageKey, 0, event);
        } catch (Exception ignored) {
        }
    }

    // A non-null sensorListener makes repeated calls do nothing. A bufferSize of 0 or less returns
    // before any listener is registered. One listener serves all three sensors, and
    // handleSensorEvent dispatches by sensor type.
    public void startSensors() {
        if (!sensorsEnabled || sensorListener != null) {
            return;
        }
        SensorConfig settings = this.settings;
        if (settings == null) {
            return;
        }
        rotationMatrix = new float[9];
        orientation = new float[3];
        bufferSize = settings.getBufferSize();
        if (bufferSize <= 0) {
            return;
        }
        accelBuffer = new RingBuffer(bufferSize);
        gyroBuffer = new RingBuffer(bufferSize);
        deviceBuffer = new RingBuffer(bufferSize);
        sensorDelay = this.settings.getSensorDelay();
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                handleSensorEvent(event);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SensorHub manager = SensorHub.getInstance(AppContext.getContext());
        manager.register(sensorListener, manager.getSensor(Sensor.TYPE_LINEAR_ACCELERATION), sensorDelay);
        manager.register(sensorListener, manager.getSensor(Sensor.TYPE_GYROSCOPE), sensorDelay);
        manager.register(sensorListener, manager.getSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), sensorDelay);
    }


    // The field is cleared before unregistering, so a second call, including one from
    // handleSensorEvent, returns at the guard. A null buffer makes putOpt omit its key.
    public void stopSensors() {
        if (sensorListener == null) {
            return;
        }
        SensorEventListener current = sensorListener;
        sensorListener = null;
        SensorHub.getInstance(AppContext.getContext()).unregister(current);
        try {
            JSONObject store = new JSONObject();
            store.putOpt("accelerometer", drainBuffer(accelBuffer));
            store.putOpt("gyro", drainBuffer(gyroBuffer));
            store.putOpt("device", drainBuffer(deviceBuffer));
            RecordStore.put(pageKey, 2, store);
        } catch (Exception ignored) {
        }
        reportLayoutAndRotation();
    }

    // Each delta is the last angle minus the initial one; for example, pitch moving from 10.0 to
    // 10.5 gives 0.5. If any of the six angles is still unset, the method returns before reaching
    // RotationCache. A stored config value of false stops the report. A non-null value saves the
    // rotation unconditionally. With no value, the rotation is saved only when some delta is at
    // least one degree, so the 0.5 example alone saves nothing.
    private void reportLayoutAndRotation() {
        float xRotate = lastPitch - initialPitch;
        float yRotate = lastRoll - initialRoll;
        float zRotate = lastYaw - initialYaw;
        try {
            JSONObject layout = BoundsStore.get(pageKey);
            if (layout != null) {
                layout.putOpt("x", bounds[0]);
                layout.putOpt("y", bounds[1]);
                layout.putOpt("width", bounds[2]);
                layout.putOpt("height", bounds[3]);
                layout.putOpt("screen_width", ScreenInfo.getWidth(null));
                layout.putOpt("screen_height", ScreenInfo.getHeight(null));
            }
            if (lastPitch == UNSET_ANGLE || lastRoll == UNSET_ANGLE || lastYaw == UNSET_ANGLE || initialPitch == UNSET_ANGLE || initialRoll == UNSET_ANGLE || initialYaw == UNSET_ANGLE) {
                return;
            }
            if (layout != null) {
                layout.putOpt("x_rotate", xRotate);
                layout.putOpt("y_rotate", yRotate);
                layout.putOpt("z_rotate", zRotate);
            }
        } catch (Exception ignored) {
        }

        Boolean autoReport = ConfigReader.read(configKey, Boolean.class);
        if (autoReport != null && !autoReport) {
            return;
        }

        if (bounds == null || bounds.length < 4) {
            bounds = new int[]{0, 0, 0, 0};
        }
        if (autoReport != null || Math.abs(xRotate) >= 1 || Math.abs(yRotate) >= 1 || Math.abs(zRotate) >= 1) {
            RotationCache cache = RotationCache.getInstance();
            cache.saveRotation(bounds[0], bounds[1], bounds[2], bounds[3], xRotate, yRotate, zRotate, sceneId);
        }
    }

    // sensorStartTime is taken from the first event of any type, so every ts counts milliseconds
    // from that event. The gyroscope reuses buildAccelInfo because both sensors report x, y and z.
    private void handleSensorEvent(SensorEvent event) {
        int type = event.sensor.getType();
        if (sensorStartTime < 0) {
            sensorStartTime = event.timestamp;
        }
        switch (type) {
            case Sensor.TYPE_LINEAR_ACCELERATION:
                pushToBuffer(accelBuffer, buildAccelInfo(event));
                break;
            case Sensor.TYPE_GYROSCOPE:
                pushToBuffer(gyroBuffer, buildAccelInfo(event));
                break;
            case Sensor.TYPE_GAME_ROTATION_VECTOR: {
                if (event.values == null || event.values.length < 3) {
                    return;
                }
                pushToBuffer(deviceBuffer, buildOrientationInfo(event));
                break;
            }
        }

        if (samplingMode == 0) {
            if (isBufferFull(accelBuffer)
                    && isBufferFull(gyroBuffer)
                    && isBufferFull(deviceBuffer)) {
                stopSensors();
            }
        }
    }

    // The rotation vector is turned into a matrix, then into azimuth, pitch and roll in radians,
    // which are converted to degrees. Yaw and roll are shifted into [0, 360), so -30 becomes 330,
    // and pitch is clamped to [-90, 90]. The initial angles are set once; the last angles track
    // every sample.
    private JSONObject buildOrientationInfo(SensorEvent event) {
        if (event == null || rotationMatrix == null || orientation == null) {
            return null;
        }
        if (event.values == null || event.values.length < 3) {
            return null;
        }
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        float yaw = (float) Math.toDegrees(orientation[0]);
        float pitch = (float) Math.toDegrees(orientation[1]);
        float roll = (float) Math.toDegrees(orientation[2]);
        yaw = (yaw + ANGLE_360) % ANGLE_360;
        pitch = Math.max(-ANGLE_90, Math.min(ANGLE_90, pitch));
        roll = (roll + ANGLE_360) % ANGLE_360;
        if (initialYaw == UNSET_ANGLE) {
            initialYaw = yaw;
        }
        if (initialPitch == UNSET_ANGLE) {
            initialPitch = pitch;
        }
        if (initialRoll == UNSET_ANGLE) {
            initialRoll = roll;
        }
        lastYaw = yaw;
        lastPitch = pitch;
        lastRoll = roll;
        JSONObject json = new JSONObject();
        try {
            // Rounds to two decimals; for example, 12.3456 becomes 12.35.
            json.put("pitch", Math.round(pitch * 100.0) / 100.0);
            json.put("roll", Math.round(roll * 100.0) / 100.0);
            json.put("yaw", Math.round(yaw * 100.0) / 100.0);
            json.put("ts", (event.timestamp - sensorStartTime) / TS_MS);
        } catch (Exception ignored) {
        }
        return json;
    }

    // Reads values[0] to values[2] and rounds each to two decimals, so 0.12345 becomes 0.12.
    private JSONObject buildAccelInfo(SensorEvent event) {
        if (event == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("x", Math.round(event.values[0] * 100.0) / 100.0);
            json.put("y", Math.round(event.values[1] * 100.0) / 100.0);
            json.put("z", Math.round(event.values[2] * 100.0) / 100.0);
            json.put("ts", (event.timestamp - sensorStartTime) / TS_MS);
        } catch (Exception ignored) {
        }
        return json;
    }

    private void pushToBuffer(RingBuffer buffer, JSONObject data) {
        if (buffer == null || data == null) {
            return;
        }
        // Mode 0 stops a full buffer from accepting more samples; other modes overwrite the oldest
        // sample.
        boolean stopWhenFull = samplingMode == 0;
        buffer.push(data, stopWhenFull);
    }

    private boolean isBufferFull(RingBuffer buffer) {
        return buffer != null && buffer.isFull();
    }

    private JSONArray drainBuffer(RingBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        return buffer.toArray();
    }

    // pendingLayout is cleared before the listener is added, so later calls add no more listeners.
    // The listener removes itself on its first callback, so the layout is captured once.
    public void onPageShown(BaseComponent view) {
        startSensors();
        if (pendingLayout) {
            pendingLayout = false;
            View content = view.getView();
            if (content != null) {
                content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        recordPageEvent(view);
                    }
                });
            }
        }
    }

    // Whichever of bounds and listener arrives second triggers onBounds. When bounds are already
    // known, the listener is called at once and not kept. A null target clears any stored
    // listener.
    public void setBoundsListener(BoundsListener target) {
        if (target == null) {
            boundsTarget = null;
            return;
        }
        if (bounds != null && bounds.length == 4) {
            target.onBounds(bounds[0], bounds[1], bounds[2], bounds[3], useBoundsFlag);
        } else {
            boundsTarget = target;
        }
    }

    // The rect is stored even if it does not have four entries, but only a four-entry rect is
    // forwarded to a waiting listener.
    public void setBounds(int[] rect, boolean enabled) {
        bounds = rect;
        useBoundsFlag = enabled;
        if (boundsTarget != null && rect != null && rect.length == 4) {
            boundsTarget.onBounds(rect[0], rect[1], rect[2], rect[3], enabled);
        }
    }
}
