/*
 * Plain holder of network probing settings: enable switches, a host filter map, retry counts and
 * intervals for timeouts and errors, update timing, an http blacklist string, and a fail counter
 * with a last update time; only toString reads them here.
 */
package jaldalix.common.host;

import java.util.Map;

public class NetworkProbeConfig {

    public boolean localEnable = false;
    public boolean probeEnable = true;

    public Map<String,Integer> hostFilter  = null ;
    // 请求超时配置.
    public int reqTimeout = 10;
    public int  reqTimeoutRetry= 3;
    public int  reqTimeoutInterval = 3;

    // 请求错误配置.
    public int  reqErrTimeout= 10;
    public int  reqErrRetry= 3;
    public int  reqErrInterval  = 3;

    // 更新路由的配置.
    public int  updateInterval  = 15 * 60;
    public int  updateRandom = 2 * 60;

    // http黑名单.
    public String httpBlacklist = null;

    public int failCount = 0;
    public long lastUpdateTime = 0;

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(" localEnable: ");
        sb.append(localEnable);
        sb.append(" probeEnable: ");
        sb.append(probeEnable);
        sb.append(" hostFilter: ");
        // Only the filter's size is printed, 0 when it is null.
        sb.append(hostFilter != null ? hostFilter.size(): 0);
        sb.append(" reqTo: ");
        sb.append(reqTimeout);
        // Each triple is joined with "#"; the defaults print " reqTo: 10#3#3" and " reqErr:
        // 10#3#3".
        sb.append("#");
        sb.append(reqTimeoutRetry);
        sb.append("#");
        sb.append(reqTimeoutInterval);
        sb.append(" reqErr: ");
        sb.append(reqErrTimeout);
        sb.append("#");
        sb.append(reqErrRetry);
        sb.append("#");
        sb.append(reqErrInterval);
        sb.append(" updateInterval: ");
        sb.append(updateInterval);
        sb.append(" updateRandom: ");
        sb.append(updateRandom);
        sb.append(" httpBlack: ");
        sb.append(httpBlacklist);
        return sb.toString();
    }
}
