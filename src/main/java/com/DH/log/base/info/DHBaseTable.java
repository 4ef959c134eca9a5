/*
 * Holds the shared names of log record fields as string constants and looks a field up by name
 * through reflection. getTag lowercases its input, scans BaseTable's declared fields for one with
 * exactly that name and returns the constant's value. Because every constant's value is its own
 * field name, a match returns the lowercased input, while no match or an empty input returns an
 * empty string.
 */
package com.dh.log.base.info;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class DHBaseTable {

    /**
     * Example: "Role_ID" lowercases to "role_id", matches the role_id field and returns "role_id";
     * "level" matches no field and returns "". Null or empty input returns "" before any
     * reflection runs.
     */
    public static String getTag(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        Class selectTableClass = BaseTable.class;
        Field[] declaredFields = selectTableClass.getDeclaredFields();
        for (Field declaredField : declaredFields) {
            declaredField.setAccessible(true);
            if (value.toLowerCase().equals(declaredField.getName())) {
                try {
                    // get(null) works because every field here is static; an empty value would not
                    // be returned and the scan would go on.
                    value = (String) declaredField.get(null);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is only printed, and the scan continues with the
                    // next field.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Constants used as JSON keys in log records; each value is the same text as its field name.
     */
    public static final class BaseTable {

        /**
         * 日志通用字段表，字段可根据不能的上报规则进行填充
         */
        public static final String product_id = "product_id"; //游戏标识
        public static final String server_id = "server_id";     // 服务器编号
        public static final String account_id = "account_id";   //平台登录账号
        public static final String user_id = "user_id";       //用户ID
        public static final String third_account_id = "third_account_id";   //第三方登录账号
        public static final String account_type = "account_type";    //平台类型 渠道信息(非渠道号): 如：平台类型 （facebook 来自facebook平台）
        public static final String account_name = "account_name";    //账号名
        public static final String third_account_name = "third_account_name";    //第三方账号名
        public static final String role_id = "role_id";        //角色ID
        public static final String role_name = "role_name";      //角色名称
        public static final String role_level = "role_level";     //当前等级
        public static final String role_sex = "role_sex";       // 性别标识
        public static final String vip_level = "vip_level";      //VIP等级

        public static final String last_logintime = "last_logintime";     //累计登录时长
        public static final String gmoney = "gmoney";     //游戏币余额

        public static final String hot_name = "hot_name";      //角色所在热区名称
        public static final String scene_id = "scene_id";      //场景ID
        public static final String scene = "scene";       //场景名称

        public static final String source_name = "source_name";   //从什么地点来的
        public static final String from_ch = "from_ch";        //玩家从那个渠道跳转过来
        public static final String timestamp = "timestamp";     //上报时间

        /**
         * Keys for device hardware and network readings attached to a record.
         */
        public static final String log_type = "log_type";     // 日志类型
        public static final String cpu_cores = "cpu_cores";   //手机CPU核心数
        public static final String cpu_frequency = "cpu_frequency";   //cpu频率
        public static final String cpu_model = "cpu_model";   //CPU型号
        public static final String gpu_model = "gpu_model";   //GPU型号
        public static final String ram = "ram";         //手机总内存
        public static final String ram_avail = "ram_avail";   //手机可用内存
        public static final String gps_info = "gps_info";   //手机经纬度
        public static final String network_type = "network_type";   //4G/3g/wifi

        /**
         * 日志上报规范
         */
        public static final String record_id = "record_id"; //日志记录ID
        /**
         * record_id above is the key DHBaseHandler.getKey reads to name a backup entry, and
         * DHLogJson.ref fills it from DHDeviceUtils.getStringRandom(64) for every record it
         * builds.
         */
        public static final String record_time = "record_time";  //日志时间
        public static final String dev_uuid = "dev_uuid";   //设备UUID
        public static final String dev_imei = "dev_imei";           //  设备IMEI
        public static final String android_id = "android_id";//安卓设备ID

        /**
         * Keys for SDK, app and ad fields; only the names are defined here, with no value type
         * attached.
         */
        public static final String sdk_name = "sdk_name";
        public static final String sdk_ver = "sdk_ver";
        public static final String app_ver = "app_ver";
        public static final String pkg_name = "pkg_name";

        public static final String ad_channel = "ad_channel";
        public static final String ad_subchannel = "ad_subchannel";
        public static final String dh_eng = "dh_eng";
        public static final String ad_type = "ad_type";
        public static final String ad_id = "ad_id";

        public static final String dev_lon = "dev_lon";                //  经度
        public static final String dev_lat = "dev_lat";                //  纬度
        public static final String user_ip = "user_ip";                //  玩家IP
        public static final String dev_res = "dev_res";                //  设备分辨率
        public static final String RSSI = "RSSI";

        public static final String fps = "fps";                //  fps
        public static final String ping = "ping";                //  ping值
        public static final String ping_baidu_avg = "ping_baidu_avg";            //  ping  百度ping值
        public static final String ping_baidu_max = "ping_baidu_max";                //  ping  百度ping值
        public static final String ping_taobao_avg = "ping_taobao_avg";                //  ping  淘宝ping值
        public static final String ping_taobao_max = "ping_taobao_max";                //  ping  淘宝ping值
        /**
         * UploadRunnable reads this key from each record to decide whether to restamp it with the
         * current session and a new order_rn.
         */
        public static final String session_id = "session_id";       //会话ID
        public static final String online_durt_tt = "online_durt_tt";                //  在线时长
        public static final String ip = "ip";
        public static final String zid = "zid";

        /**
         * 设备信息规范
         * dev_os：手机操作系统平台（iOS、Android、云） dev_osver：手机操作系统版本（4.0.1） dev_brand：品牌（iPhone）
         * dev_model：设备型号（iphone5） dev_gpu：GPU型号 dev_cpu：CPU型号
         */
        public static final String dev_os = "dev_os";  //操作系统
        public static final String dev_osver = "dev_osver";  //iOS或安卓版本
        public static final String dev_osver_orig = "dev_osver_orig";  //系统原始内部版本
        public static final String dev_brand = "dev_brand";  //品牌
        public static final String dev_model = "dev_model";
        public static final String dev_gpu = "dev_gpu";
        public static final String dev_cpu = "dev_cpu";
        public static final String dev_cpu_useinfo = "dev_cpu_useinfo";
        public static final String dev_name = "dev_name";
        public static final String dev_serial = "dev_serial";              //  序列号
        public static final String dev_mac = "dev_mac";//  mac地址
        public static final String dev_ram = "dev_ram";  //  手机总内存
        public static final String dev_ram_use = "dev_ram_use";  //  当前可用内存
        public static final String dev_language = "dev_language";//  手机语言设置
        public static final String dev_power = "dev_power";  //  手机当前剩余电量
        public static final String dev_os_custom = "dev_os_custom";  //	操作系统自定义名称
        public static final String dev_osver_custom = "dev_osver_custom";  //系统自定义版本名称
        public static final String LBCloudId = "LBCloudId";
        public static final String channel_name = "channel_name"; //渠道名称
    }
}
