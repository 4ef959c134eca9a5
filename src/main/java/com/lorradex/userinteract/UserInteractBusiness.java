/*
 * Defines the user-interaction business: its store and pack keys, a close configuration parsed
 * from a JSON payload, report types for screen interaction and three sensor streams, and a
 * numbered state machine. Each report is filled through a mutable builder. The sensor builders'
 * submit copies the builder into an immutable SensorBusiness and hands it to
 * SensorBusiness.submit. The screen builder's build instead wraps the builder itself, and toJson
 * reads its fields at call time. The state field is changed only inside synchronized methods, and
 * each method guards which stages it may overwrite.
 */
package com.lorradex.userinteract;

import com.app.storage.Logger2;
import com.lorradex.annotation.Keep;
import com.lorradex.device.DeviceUtils;
import com.lorradex.app.AppContext;
import com.lorradex.business.BaseBusiness;
import com.lorradex.business.JsonSource;
import com.lorradex.business.SensorBusiness;
import com.lorradex.context.RequestContext;
import com.lorradex.packages.PackageUtils;

import org.json.JSONObject;

/**
 * 用户交互相关上报，包括屏幕亮度、关闭位置、传感器数据等
 */
@Keep(value = {0, 1, 270, 5})
public class UserInteractBusiness extends BaseBusiness {

    public static UserInteractBusiness getInstance() {
        return obtain(UserInteractBusiness.class);
    }

    /** The engine package of this business, as its last load left it: on or off, its state, whether an update came, its version. */
    public volatile boolean enabled;
    public volatile int packageState;
    public volatile boolean update;
    public volatile String packageVersion;

    public boolean isEnabled() {
        return enabled;
    }

    public int getPackageState() {
        return packageState;
    }

    public boolean hasUpdate() {
        return update;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    @Override
    public String getPackKey() {
        return "ad_user_interact_pack";
    }

    @Override
    public String getBusinessKey() {
        // RotationCache also uses this key as its preference store name, so changing it means
        // rotation data saved under the old name is no longer read.
        return "ad_user_interact";
    }

    @Override
    public Object create(JSONObject json, RequestContext context) {
        // The payload always becomes a CloseConfig, and context is not used.
        return createCloseConfig(json, context);
    }

    public CloseConfig createCloseConfig(JSONObject json, RequestContext context) {
        return new CloseConfig(json);
    }

    @Keep(value = {0, 1, 270, 524})
    public static class CloseConfig {
        public int isClose;
        public double closeDesire;
        public JSONObject json;
        public String noiseModule;

        public CloseConfig(JSONObject json) {
            // A null payload leaves every field at its default: isClose 0, closeDesire 0.0, and
            // json and noiseModule null. Missing keys fall back to "" and 0 through the opt
            // defaults.
            if (json == null) {
                return;
            }
            try {
                noiseModule = json.optString("noise_module", "");
                isClose = json.optInt("is_close", 0);
                closeDesire = json.optDouble("close_desire", 0);
                this.json = json;
            } catch (Exception e) {
            }
        }

        public int getIsClose() {
            return isClose;
        }

        /**
         * is_close 为 1 时返回 true
         */
        public boolean isClosed() {
            // Any value other than 1, such as 2 or -1, counts as not closed.
            return isClose == 1;
        }

        public double getCloseDesire() {
            return closeDesire;
        }

        public JSONObject getJson() {
            return json;
        }
    }

    @Keep(value = {0, 1, 270, 138})
    public static class ScreenInteractionBusiness implements JsonSource {
        // The builder itself is kept, not a copy.
        public final ScreenInteractionBuilder data;

        private ScreenInteractionBusiness(ScreenInteractionBuilder data) {
            this.data = data;
        }

        @Override
        public JSONObject toJson() {
            // Fields are read from the shared builder when toJson runs, so changing the builder
            // after build changes the output. ts and battery_ratio are also taken at this moment,
            // not at build time. If a put fails, the error is logged and the partly filled object
            // is still returned.
            JSONObject json = new JSONObject();
            try {
                json.put("screen_light", data.screenLight);
                json.put("close_pos", data.closePos);
                json.put("x_rotation", data.xRotation);
                json.put("y_rotation", data.yRotation);
                json.put("z_rotation", data.zRotation);
                json.put("slot_type", data.slotType);
                json.put("union_key", data.unionKey);
                json.put("ts", System.currentTimeMillis());
                json.put("battery_ratio", DeviceUtils.Battery.getRatio(AppContext.getContext()));
            } catch (Exception e) {
                Logger2.error("PitayaAdUserInteractBusiness", e.getMessage());
            }
            return json;
        }

        @Keep(value = {0, 1, 270, 159})
        public static class ScreenInteractionBuilder {
            public double screenLight;
            public String closePos;
            public String xRotation;
            public String yRotation;
            public String zRotation;
            public int slotType;
            public String unionKey;

            public ScreenInteractionBuilder withScreenLight(double screenLight) {
                this.screenLight = screenLight;
                return this;
            }

            public ScreenInteractionBuilder withClosePos(String closePos) {
                this.closePos = closePos;
                return this;
            }

            public ScreenInteractionBuilder withXRotation(String xRotation) {
                this.xRotation = xRotation;
                return this;
            }

            public ScreenInteractionBuilder withYRotation(String yRotation) {
                this.yRotation = yRotation;
                return this;
            }

            public ScreenInteractionBuilder withZRotation(String zRotation) {
                this.zRotation = zRotation;
                return this;
            }

            public ScreenInteractionBuilder withSlotType(int slotType) {
                this.slotType = slotType;
                return this;
            }

            public ScreenInteractionBuilder withUnionKey(String unionKey) {
                this.unionKey = unionKey;
                return this;
            }

            public ScreenInteractionBusiness build() {
                return new ScreenInteractionBusiness(this);
            }
        }
    }

    @Keep(value = {0, 1, 270, 1348})
    public static class LinearAccelerationBusiness extends SensorBusiness {
        public final double xValue;
        public final double yValue;
        public final double zValue;
        public final String unionKey;
        public final long timestamp;

        // Copies the builder's values, so later changes to the builder do not alter a submitted
        // report. An unset timestamp stays 0, because nothing fills in the current time.
        private LinearAccelerationBusiness(LinearAccelerationBuilder data) {
            this.xValue = data.xValue;
            this.yValue = data.yValue;
            this.zValue = data.zValue;
            this.unionKey = data.unionKey;
            this.timestamp = data.timestamp;
        }

        @Override
        public String getSensorName() {
            return "sensor_linear_acceleration";
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("x", xValue);
                json.put("y", yValue);
                json.put("z", zValue);
                // With org.json, putting a null unionKey removes union_key from the output instead
                // of writing null.
                json.put("union_key", unionKey);
                json.put("ts", timestamp);
            } catch (Exception e) {
                Logger2.error("PitayaAdUserInteractBusiness", e.getMessage());
            }
            return json;
        }

        @Keep(value = {0, 1, 270, 1803})
        public static class LinearAccelerationBuilder {
            public double xValue;
            public double yValue;
            public double zValue;
            public String unionKey;
            public long timestamp;

            public LinearAccelerationBuilder withXValue(double xValue) {
                this.xValue = xValue;
                return this;
            }

            public LinearAccelerationBuilder withYValue(double yValue) {
                this.yValue = yValue;
                return this;
            }

            public LinearAccelerationBuilder withZValue(double zValue) {
                this.zValue = zValue;
                return this;
            }

            public LinearAccelerationBuilder withUnionKey(String unionKey) {
                this.unionKey = unionKey;
                return this;
            }

            public LinearAccelerationBuilder withTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public void submit() {
                // Each call builds a fresh report from the builder's current values, so one
                // builder can submit several samples in turn.
                SensorBusiness.submit(new LinearAccelerationBusiness(this));
            }
        }
    }

    @Keep(value = {0, 1, 270, 1365})
    public static class GyroscopeBusiness extends SensorBusiness {
        public final double xValue;
        public final double yValue;
        public final double zValue;
        public final String unionKey;
        public final long timestamp;

        // Takes the same snapshot copy as LinearAccelerationBusiness.
        private GyroscopeBusiness(GyroscopeBuilder data) {
            this.xValue = data.xValue;
            this.yValue = data.yValue;
            this.zValue = data.zValue;
            this.unionKey = data.unionKey;
            this.timestamp = data.timestamp;
        }

        @Override
        public String getSensorName() {
            return "sensor_gyroscope";
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("x", xValue);
                json.put("y", yValue);
                json.put("z", zValue);
                json.put("union_key", unionKey);
                json.put("ts", timestamp);
            } catch (Exception e) {
                Logger2.error("PitayaAdUserInteractBusiness", e.getMessage());
            }
            return json;
        }

        @Keep(value = {0, 1, 270, 2419})
        public static class GyroscopeBuilder {
            public double xValue;
            public double yValue;
            public double zValue;
            public String unionKey;
            public long timestamp;

            public GyroscopeBuilder withXValue(double xValue) {
                this.xValue = xValue;
                return this;
            }

            public GyroscopeBuilder withYValue(double yValue) {
                this.yValue = yValue;
                return this;
            }

            public GyroscopeBuilder withZValue(double zValue) {
                this.zValue = zValue;
                return this;
            }

            public GyroscopeBuilder withUnionKey(String unionKey) {
                this.unionKey = unionKey;
                return this;
            }

            public GyroscopeBuilder withTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public void submit() {
                SensorBusiness.submit(new GyroscopeBusiness(this));
            }
        }
    }

    @Keep(value = {0, 1, 270, 1366})
    public static class EulerAnglesBusiness extends SensorBusiness {
        public final double yaw;
        public final double pitch;
        public final double roll;
        public final String unionKey;
        public final long timestamp;

        // Takes the same snapshot copy, with the angles named yaw, pitch and roll instead of x, y
        // and z.
        private EulerAnglesBusiness(EulerAnglesBuilder data) {
            this.yaw = data.yaw;
            this.pitch = data.pitch;
            this.roll = data.roll;
            this.unionKey = data.unionKey;
            this.timestamp = data.timestamp;
        }

        @Override
        public String getSensorName() {
            return "sensor_euler_angles";
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("yaw", yaw);
                json.put("pitch", pitch);
                json.put("roll", roll);
                json.put("union_key", unionKey);
                json.put("ts", timestamp);
            } catch (Exception e) {
                Logger2.error("PitayaAdUserInteractBusiness", e.getMessage());
            }
            return json;
        }

        @Keep(value = {0, 1, 270, 271})
        public static class EulerAnglesBuilder {
            public double yaw;
            public double pitch;
            public double roll;
            public String unionKey;
            public long timestamp;

            public EulerAnglesBuilder withYaw(double yaw) {
                this.yaw = yaw;
                return this;
            }

            public EulerAnglesBuilder withPitch(double pitch) {
                this.pitch = pitch;
                return this;
            }

            public EulerAnglesBuilder withRoll(double roll) {
                this.roll = roll;
                return this;
            }

            public EulerAnglesBuilder withUnionKey(String unionKey) {
                this.unionKey = unionKey;
                return this;
            }

            public EulerAnglesBuilder withTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public void submit() {
                SensorBusiness.submit(new EulerAnglesBusiness(this));
            }
        }
    }

    // Volatile so reads outside the lock see the latest stage. The comments name 4 as rewarded, 7
    // as closed and 11 as ended. refreshState only sets 1 or 2, and the other methods set 3, 5, 6,
    // 8, 9, 10 and 11.
    public volatile int state = 0;

    /**
     * 刷新状态：检查扩展包是否已安装、是否正在运行，返回的是决策后的 state
     */
    public synchronized int refreshState() {
        // Once any stage of 3 or higher is reached, the package check is skipped for good, so
        // later install or run changes are not seen.
        if (state >= 3) {
            return state;
        }
        // If the package is absent, the state is left as it was, so an earlier 1 or 2 survives.
        // Installed but not running resets a 2 back to 1.
        if (PackageUtils.isInstalled("com.byted.csj.ext")) {  // 已安装
            state = 1;
            if (PackageUtils.isRunning("com.byted.csj.ext")) {  // 已安装，并且正在运行
                state = 2;
            }
        }
        return state;
    }

    /**
     * 当前状态是否可以更新state 【已关闭】和【已奖励】状态无法更新
     */
    private boolean isUpdatable() {
        // Only these two stages block markUnavailable and setInteractingState; ended (11) does
        // not.
        return state != 7 && state != 4;
    }

    /**
     * 标记为不可用
     */
    public synchronized void markUnavailable() {
        if (isUpdatable()) {
            this.state = 8;
        }
    }

    /**
     * 标记为已终结
     */
    public synchronized void markEnded() {
        // Stage 11 is not final: markShown, setCloseStatus, markUnavailable and
        // setInteractingState can still replace it.
        this.state = 11;
    }

    /**
     * 设置当前用户的交互状态
     */
    public synchronized void setInteractingState(boolean isInteracting) {
        if (isUpdatable()) {
            if (isInteracting) {
                this.state = 9;
            } else {
                this.state = 10;
            }
        }
    }

    /**
     * 标记为展示中，已奖励时不变
     */
    @Override
    public synchronized void markShown() {
        // Every other stage, including closed (7) and ended (11), is replaced by 5.
        if (state == 4) return;
        this.state = 5;
    }

    /**
     * 设置关闭状态
     */
    @Override
    public synchronized void setCloseStatus(boolean isClose) {
        // The superclass records the flag first, while this method holds the object's lock.
        super.setCloseStatus(isClose);
        if (isClose) {
            // Closing always wins, even over rewarded.
            this.state = 7;
        } else {
            // Not closing moves to 6 only from below 4 or from 5, so 2 becomes 6 while 4 and 7
            // stay as they are.
            if (state < 4 || state == 5) this.state = 6;
        }
    }

    @Override
    public synchronized void setRewardStatus(boolean isRewarded) {
        if (isRewarded) {
            // A reward is recorded only from below 4 or from 6, so 6 becomes 4 while shown (5),
            // closed (7) and later stages keep their value.
            if (state < 4 || state == 6) {
                this.state = 4;
            }
        } else {
            if (state < 4) {
                // Not rewarded sets 3 only from below 4, so it never undoes a reward, and from
                // then on refreshState stops checking the package.
                this.state = 3;
            }
        }
    }
}
