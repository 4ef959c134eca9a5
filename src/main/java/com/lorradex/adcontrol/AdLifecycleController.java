/*
 * Starts and stops motion-sensor collection for one ad slot, driven by slot lifecycle callbacks
 * and by app pause/resume. When a slot opens, checkAdState decides whether collection is wanted
 * from the sensor config, the ad type, the user-interaction switches and the device's sensors, and
 * writes those inputs into the event data held for the material's SDK token. If collection is
 * wanted, the pause/resume listener is registered and a SensorReporter is started; pause then
 * stops it and resume restarts it while the slot is alive. Destroying the slot sets the one-way
 * destroyed flag, unregisters the listener, stops the reporter and drops it. The flags are
 * volatile, so lifecycle and pause/resume callbacks on different threads read each other's latest
 * writes.
 */
package com.lorradex.adcontrol;

import android.hardware.Sensor;

import com.lorradex.adevent.AdEventStates;
import com.lorradex.annotation.Keep;
import com.lorradex.config.SensorConfig;
import com.lorradex.app.AppContext;
import com.lorradex.device.DeviceIds2;
import com.lorradex.device2.SensorReporter;
import com.lorradex.feature.callback.FeatureListener;
import com.lorradex.init.PitayaInitState;
import com.lorradex.lifecycle.InitStatus;
import com.lorradex.listener.AdSlotsListener;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.material.TrackingGuard;
import com.lorradex.monitor.EventContext;
import com.lorradex.plugin.ExtPlugin;
import com.lorradex.request.AdRequest;
import com.lorradex.scene.SceneResolver;
import com.app.storage.SensorHub;
import com.lorradex.slot.AdSlot;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.userinteract.BoundsStore;
import com.lorradex.userinteract.UserInteractBusiness;

import org.json.JSONObject;

/**
 * 广告生命周期控制器
 * 负责：
 * 1. 监听广告生命周期（opened/destroyed）
 * 2. 权限和配置检查
 * 3. 传感器控制
 * 4. 暂停回调时停止传感器采集
 */
@Keep(value = {0, 1, 28, 13})
public class AdLifecycleController implements AdSlotsListener {
    // Created lazily by startSensors and reused across pause/resume cycles; stopped and then set
    // to null when the slot is destroyed.
    public SensorReporter sensorReporter;
    
    /**
     * 是否已销毁
     */
    public volatile boolean destroyed = false;
    
    /**
     * 传感器事件是否已记录
     */
    public volatile boolean sensorEventRecorded = false;
    /**
     * 是否需要采集加速度
     */
    public volatile boolean collectAccelerometer = false;
    
    /**
     * 广告槽位信息
     */
    public AdSlot adSlot;
    
    /**
     * 暂停/恢复回调监听器
     */
    public FeatureListener adListener = new FeatureListener() {
        @Override
        public void onPause() {
            // While the tracker reports suspended, pause is ignored, so the reporter keeps its
            // current state.
            if (ActivityTracker.getInstance().isSuspended()) {
                return;
            }
            
            // After destroy the reporter has already been stopped and dropped, so there is nothing
            // left to stop.
            if (destroyed) {
                return;
            }
            stopSensors();
        }
        
        @Override
        public void onResume() {
            if (ActivityTracker.getInstance().isSuspended()) {
                return;
            }
            
            // 未销毁且需要采集时重新启动传感器
            if (destroyed || !sensorEventRecorded) {
                return;
            }
            
            // Restarts with the adSlot and accelerometer choice fixed when the slot opened;
            // startSensors reuses the existing reporter instead of creating a new one.
            startSensors();
        }
        
        @Override
        public void onDestroyed() {
        }
        
        @Override
        public void onOpened() {
        }
    };
    
    @Override
    public void onSlotCreated(AdSlot adSlot, EventContext evCxt) {
    }

    @Override
    public void onSlotLoaded(AdSlot adSlot, EventContext evCxt) {

    }

    @Override
    public void onSlotPrepared(AdSlot adSlot, EventContext evCxt) {
    }

    @Override
    public void onSlotBound(AdSlot adSlot, EventContext evCxt) {
    }

    @Override
    public void onSlotOpened(AdSlot adSlot, EventContext evCxt) {
        // Recorded before the destroyed check, so the event is logged even for a slot that has
        // already been destroyed.
        AdEventStates.record(evCxt);
        // 广告打开：
        // 1. 检查是否需要传感器采集
        // 2. 需要时注册 adListener 监听暂停/恢复
        
        if (destroyed) {
            return;
        }
        
        // Must be set before checkAdState, which reads adSlot.material, and before startSensors,
        // which returns early while adSlot is null.
        this.adSlot = adSlot;
        
        // 检查是否需要传感器采集
        checkAdState();
        
        // 注册 adListener（在 checkAdState() 之后，因为需要 sensorEventRecorded 状态）
        if (this.sensorEventRecorded) {
            // This is the only place the listener is registered, so a slot that did not qualify
            // never reacts to pause or resume.
            ActivityTracker.getInstance().getListenerRegistry().register(adListener);
            
            // 初始启动传感器采集
            startSensors();
        }
    }

    @Override
    public void onSlotClosed(AdSlot adSlot, EventContext evCxt) {

    }
    
    @Override
    public void onSlotDestroyed(AdSlot adSlot, EventContext evCxt) {
        AdEventStates.record(evCxt);
        // 广告槽位销毁：
        // 1. 标记为已销毁
        // 2. 取消注册 adListener
        // 3. 停止传感器采集
        if (destroyed) {
            return;
        }
        
        // Set first, so a repeated destroy call returns early and any later pause or resume
        // callback does nothing.
        destroyed = true;
        
        // 取消注册 adListener（停止监听暂停/恢复回调）
        ActivityTracker.getInstance().getListenerRegistry().unregister(adListener);
        
        // 停止传感器采集
        stopSensors();
        
        // 清空播放器引用
        this.sensorReporter = null;
    }
    
    /**
     * 检查广告状态并决定是否需要传感器采集
     */
    private void checkAdState() {
        // 检查广告槽位是否存在
        if (adSlot == null || adSlot.material == null) {

            // Returns without calling reportState, so no status fields are written and
            // sensorEventRecorded stays false.
            return;
        }
        
        // A material with tracking disabled is handled the same way: no status fields and no
        // collection.
        if (!TrackingGuard.isEnabled(adSlot.material)) {

            return;
        }
        
        MaterialMeta materialMeta = adSlot.material;
        // 检查传感器采集配置
        SensorConfig sensorConfig = AppContext.getInstance().getSensorConfig();
        
        AdRequest adRequest = materialMeta.getRequest();
        String sdkToken = materialMeta.getSdkToken();
        
        // 检查用户交互权限
        UserInteractBusiness userInteractBusiness = UserInteractBusiness.getInstance();
        boolean userInteractEnabled = userInteractBusiness.isEnabled();
        int pkgState = userInteractBusiness.getPackageState();
        boolean hasUpdate = userInteractBusiness.hasUpdate();
        
        boolean canCollectAny = false;
        // emptyType records why the check was skipped: 0 when both config and request exist, 2
        // when there is config but no request, and 1 when there is no config; adType stays 0
        // unless a request exists.
        int emptyType = 1;
        int adType = 0;
        if (sensorConfig != null && adRequest != null) {
            // 检查广告类型
            adType = adRequest.getAdType();
            if(adType <= 0){
                // A non-positive type from the request is replaced by one resolved from the
                // material. For example, a request type of 0 makes the config lookup below use the
                // resolved type.
                adType = SceneResolver.resolveAdType(materialMeta);
            }
            // Collection needs all four conditions: this per-type switch, both motion sensors,
            // user interaction enabled and an update present. If any one is false, for example the
            // device has no linear acceleration sensor, sensorEventRecorded is false and
            // onSlotOpened starts nothing.
            boolean canCollectSensorEvent = sensorConfig.isSensorEventEnabled(adType);
            
            // 检查设备是否同时有游戏旋转向量和线性加速度传感器
            canCollectAny = hasMotionSensors();
            
            // 检查采集开关（如果开关打开就上报加速度）
            this.collectAccelerometer = sensorConfig.isAccelerometerEnabled();
            
            // 检查是否满足条件
            this.sensorEventRecorded = canCollectSensorEvent && canCollectAny && userInteractEnabled && hasUpdate;
            emptyType = 0;
        }else{
            // 有配置但无广告请求为 2，无配置为 1
            if(sensorConfig != null){
                emptyType = 2;
            }
        }
        
        reportState(adType,sdkToken,userInteractEnabled, hasUpdate,canCollectAny, emptyType, pkgState);
    }
    
    /**
     * 写入状态字段
     */
    private void reportState(int adType, String sdkToken, boolean userInteractEnabled, boolean hasUpdate, boolean canCollectAny, int emptyType, int pkgState) {
        // Status goes into the event data object already stored for this token; if there is none,
        // nothing is written.
        JSONObject eventData = BoundsStore.getEventData(sdkToken);
        if (eventData == null) {
            return;
        }
        
        // Any exception from a put or a lookup skips all remaining puts silently, so later keys
        // may be missing.
        try {
            eventData.put("pitaya_init_success", PitayaInitState.isSuccess());
            eventData.put("pkg_state", pkgState);

            eventData.put("ext_plugin_code", ExtPlugin.getCode());
            eventData.put("setting_delay", AppContext.getInstance().getSettingDelay());
            eventData.put("last_setting_time", DeviceIds2.getLastUpdateTime());
            
            eventData.put("empty_type",emptyType);
            
            eventData.put("ad_type", adType);
            eventData.put("is_enable", userInteractEnabled);
            eventData.put("can_request_and_dl_ext", AppContext.getInstance().canRequestAndDownloadExt());
            eventData.put("has_update",hasUpdate);
            
            // 计算 delt_init（如果 sInitSuccessTime > 0，计算与当前时间的差值）
            long sInitSuccessTime = InitStatus.sInitSuccessTime;
            // delt_init is the age of initialization in milliseconds. For example, an init time of
            // 1000 and a current time of 4500 give 3500; an unset init time gives 0.
            if (sInitSuccessTime > 0) {
                long deltInit = System.currentTimeMillis() - sInitSuccessTime;
                eventData.put("delt_init", deltInit);
            } else {

                eventData.put("delt_init", 0);
            }
            
            // This key holds the sensor-hardware result, not the per-type config switch.
            eventData.put("can_collect_sensor_event", canCollectAny);
            eventData.put("collect_accelerometer", this.collectAccelerometer);
            eventData.put("is_sensor_event_recorded", sensorEventRecorded);
            eventData.put("package_version", UserInteractBusiness.getInstance().getPackageVersion());

            // adSlot is non-null here because checkAdState returns before calling this when it is
            // null.
            if(adSlot.material!=null){
                eventData.put("aspect_ratio", adSlot.material.getAspectRatio());
            }

        } catch (Exception e) {
            // 忽略异常
        }

    }
    
    /**
     * 检查设备是否同时有游戏旋转向量和线性加速度传感器
     */
    private boolean hasMotionSensors() {
        SensorHub sensorHub = SensorHub.getInstance(AppContext.getContext());
        Sensor rotationSensor = sensorHub.getSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        Sensor accelerometerSensor = sensorHub.getSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // Both sensor types must be present; a null from either lookup makes the result false.
        return rotationSensor != null && accelerometerSensor != null;
    }
    
    /**
     * 开始传感器采集
     */
    private void startSensors() {
        if (adSlot == null) {
            return;
        }
        
        if (sensorReporter == null) {
            sensorReporter = new SensorReporter();
        }
        // Assigned on every start, so the slot always refers to the same reporter that this
        // controller stops.
        adSlot.sensorReporter = sensorReporter;
        // The two middle flags are fixed; only the accelerometer choice and the material vary
        // between calls.
        this.sensorReporter.start(collectAccelerometer,false, true,adSlot.material);
    }
    
    /**
     * 停止传感器采集（广告销毁或暂停时）
     */
    public void stopSensors() {
        // Does nothing if collection never started, for example when the slot did not qualify.
        if (sensorReporter != null) {
            sensorReporter.stop();

        }
    }
}
