package com.dh.platform.entities;

/**
 * 游戏传入的角色信息（setGameUserInfo 的 json），type 为下面四种上报时机之一。
 */
public class DHPlatformGameUserInfo {

    public static final String LOGIN_GAME = "LOGIN_GAME";    //登录游戏服
    public static final String CREATE_ROLE = "CREATE_ROLE";  //创建角色
    public static final String LEVEL_UP = "LEVEL_UP";        //角色升级
    public static final String EXIT_GAME = "EXIT_GAME";      //退出游戏

    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleVipLevel;
    private int areaId;
    private String areaName;
    private String zoneId;

    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }
    public int getRoleVipLevel() { return roleVipLevel; }
    public int getAreaId() { return areaId; }
    public String getAreaName() { return areaName; }
    public String getZoneId() { return zoneId; }
}
