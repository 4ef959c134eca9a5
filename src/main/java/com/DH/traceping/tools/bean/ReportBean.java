/*
 * Builds a plain-text network report of up to three sections (basic info, per-URL connectivity,
 * route trace), each laid out as pipe-delimited table rows. Each setter composes its whole section
 * from its inputs and stores the finished string, and getReportInfo joins the non-empty sections
 * in a fixed order. setNetInfo reads the url field, so setUrl has to run before it or the URL row
 * holds an empty string. setHttpCheckMsg takes no arguments and reads the results from the shared
 * IDataPoolHandleImpl singleton's trace map instead.
 */
package com.dh.traceping.tools.bean;

import android.text.TextUtils;

import com.dh.traceping.detection.IDataPoolHandleImpl;
import com.dh.traceping.detection.NetworkTraceBean;

import java.util.concurrent.ConcurrentHashMap;

public class ReportBean {
    private String url = "";
    private String netInfo = "";
    private String mtrMsg = "";
    private String httpCheckMsg = "";

    public String getNetInfo() {
        return netInfo;
    }

    /**
     * Sections go in the order net info, connectivity, route trace; the route section gets no
     * newline because setMtrMsg already removed its final character.
     */
    public String getReportInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(getNetInfo())) {
            stringBuffer.append(getNetInfo());
            stringBuffer.append("\n");
        }
        if (!TextUtils.isEmpty(getHttpCheckMsg())) {
            stringBuffer.append(getHttpCheckMsg());
            stringBuffer.append("\n");
        }
        if (!TextUtils.isEmpty(getMtrMsg())) {
            stringBuffer.append(getMtrMsg());
        }
        return stringBuffer.toString();
    }

    public void setNetInfo(boolean isUseVpn, boolean isUseProxy) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("基础信息\n");
        stringBuffer.append("----------\n");
        // The no-argument header has two empty titles, "|||\n|-|-|\n", which gives a two-column
        // table for the key/value rows below.
        stringBuffer.append(this.getTableHead());
        stringBuffer.append(this.getTableItem("检测Url", this.url));
        stringBuffer.append(this.getTableItem("使用VPN", isUseVpn));
        stringBuffer.append(this.getTableItem("使用代理",isUseProxy));
        this.netInfo = stringBuffer.toString();
    }

    public String getMtrMsg() {
        return mtrMsg;
    }

    public void setMtrMsg(String mtrMsg) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("路由信息\n");
        stringBuilder.append("----------\n");
        stringBuilder.append(this.getTableHead("序号", "Hop IP address", "发送/收到", "丢失%", "标准偏差", "延迟  最小ms/平均ms/最大ms", "波动  平均ms/最大ms"));
        // Every '-' and ':' anywhere in the text becomes '|', which splits the raw trace lines
        // into table cells; a null argument throws here.
        stringBuilder.append(mtrMsg.replaceAll("-", "|").replaceAll(":", "|"));
        // Drops the last character, which is expected to be a trailing newline; with empty input
        // it removes the newline that ends the header.
        this.mtrMsg = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
    }

    public String getHttpCheckMsg() {
        return httpCheckMsg;
    }

    public void setHttpCheckMsg() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("域名连通性信息\n");
        stringBuffer.append("----------\n");
        stringBuffer.append(this.getTableHead("URL", "DNS", "延迟"));
        // Requests that used the public DNS flag and ordinary requests are totalled separately, so
        // each group gets its own average.
        long totalTime = 0;
        int effectiveReq = 0;
        long totalUseAliTime = 0;
        int effectiveUseAliNetReq = 0;
        ConcurrentHashMap<String, NetworkTraceBean> networkTraceBeanConcurrentHashMap = IDataPoolHandleImpl.getInstance().getNetworkTraceMap();
        for (String s : networkTraceBeanConcurrentHashMap.keySet()) {
            NetworkTraceBean networkTraceBean = networkTraceBeanConcurrentHashMap.get(s);
            String info = "";
            if (networkTraceBean.isUseAliDns()) {
                // A time of 0 marks a failed request: its code is reported and it is left out of
                // both averages.
                if (networkTraceBean.getTime() == 0) {
                    info = "使用阿里公共DNS,网络异常 code:" + networkTraceBean.getCode();
                } else {
                    info = "使用阿里公共DNS,网络正常,延迟" + networkTraceBean.getTime() + "ms";
                    totalUseAliTime = totalUseAliTime + networkTraceBean.getTime();
                    effectiveUseAliNetReq++;
                }
            } else {
                if (networkTraceBean.getTime() == 0) {
                    info = "网络异常 code:" + networkTraceBean.getCode();
                } else {
                    info = "网络正常,延迟" + networkTraceBean.getTime() + "ms";
                    totalTime = totalTime + networkTraceBean.getTime();
                    effectiveReq++;
                }
            }
            stringBuffer.append(this.getTableItem(networkTraceBean.getUrl(), networkTraceBean.getDns(), info));
        }
        if (effectiveReq != 0) {
            // Integer division truncates: a total of 250 ms over 3 requests prints 83ms.
            stringBuffer.append(">有效请求平均延迟" + totalTime / effectiveReq + "ms\n");
        }
        if (effectiveUseAliNetReq != 0) {
            stringBuffer.append("\n>使用阿里公共DNS,有效请求平均延迟" + totalUseAliTime / effectiveUseAliNetReq + "ms\n");
        }
        this.httpCheckMsg = stringBuffer.toString();
    }

    private String getTableHead() {
        return getTableHead("", "");
    }

    /**
     * Produces a title row and then a separator with one "-|" per title, e.g. ("URL","DNS","x")
     * gives "|URL|DNS|x|\n|-|-|-|\n".
     */
    private String getTableHead(Object... title) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getTableItem(title));
        stringBuffer.append("|");
        for (int i = 0; i < title.length; i++) {
            stringBuffer.append("-|");
        }
        stringBuffer.append("\n");
        return stringBuffer.toString();
    }

    private String getTableItem(Object... item) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("|");
        for (Object value :
                item) {
            // String concatenation converts each value, so null prints as "null" and booleans as
            // "true"/"false".
            stringBuffer.append(value + "|");
        }
        stringBuffer.append("\n");
        return stringBuffer.toString();
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
