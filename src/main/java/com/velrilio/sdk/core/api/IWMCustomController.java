package com.velrilio.sdk.core.api;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/**
 * Host-supplied gates and values for device data; each isCanUse flag pairs with a
 * developer-provided getter.
 */
public interface IWMCustomController {
    boolean isCanUseWriteExternal();

    boolean isCanUseLocation();

    /**
     * 是否可以使用设备唯一id
     *
     * @return
     */
    boolean isCanUseAndroidId();

    /**
     * @return <p>
     * Return android id which is permitted by developers.
     */
    String getAndroidId();

    /**
     * @return device data which is permitted by developers
     */
    Location getLocation();

    /**
     * When OAID is not permitted, getDevOaid supplies the value the developer allows instead.
     */
    boolean isCanUseOaid();

    /**
     * @return <p>
     * Return Oaid which is permitted by developers.
     */
    String getDevOaid();


    /**
     * 是否可以使用运营商信息
     *
     * @return
     */
    boolean isCanUseSimOperator();

    /**
     * @return 引用开发者提供的运营商id
     */
    String getDevSimOperatorCode();

    /**
     * @return 引用开发者提供的运营商name
     */
    String getDevSimOperatorName();

    /**
     * Whether storage space size may be read.
     */
    boolean isCanUseSpaceSize();

    /**
     * @return 是否上报可安装列表
     */
    boolean isCanUseAppList();

    /**
     * @return 设备的sdk安装列表
     */
    List<PackageInfo> getInstalledPackages();

    /**
     * @return 是否允许访问 Sensor
     */
    boolean isCanUseSensor();

    /**
     * @return 是否允许访问录音麦克风权限
     */
    boolean isCanUsePermissionRecordAudio();
}
