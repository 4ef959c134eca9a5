/*
 * Performs one timed HTTP GET per check call and stores its trace in the shared data pool, keyed
 * by this instance's request id. The record holds the URL and DNS choice, call start, resolved
 * addresses from the custom Dns, call end, status code and elapsed time. Every helper and callback
 * looks records up through mRequestId, so the id is assigned before anything is saved. Each
 * finished request, failed or not, posts one HttpCheckChangeEvent.
 */
package com.dh.traceping.detection;

import android.os.SystemClock;

import com.alibaba.pdns.DNSResolver;
import com.dh.logsdk.log.Log;
import com.dh.traceping.eventbus.BusProvider;
import com.dh.traceping.eventbus.HttpCheckChangeEvent;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpCheck {

    /**
     * Static, so request ids stay distinct across all HttpCheck instances. Tools creates one
     * instance per check.
     */
    private static AtomicInteger mNextRequestId = new AtomicInteger(0);
    private String mRequestId;

    public void check(final String url, boolean useAliDns) {
        mRequestId = String.valueOf(mNextRequestId.getAndIncrement());

        Log.d("netWorkCheck");
        /* 第一种：mOkHttpClientDns */
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new OkhttpDns())
                .build();

        /* 第二种：AliDns */
        if (useAliDns) {
            client = new OkHttpClient.Builder()
                    .dns(new AliDns())
                    .build();
        }
        // The millisecond timestamp query parameter makes each request URL unique.
        String _url = url + "?t=" + System.currentTimeMillis();
        Request request = new Request.Builder().get()
                .url(_url).build();
        saveUrl(_url, useAliDns);
        // CALL_START is saved before the call is enqueued, so the measured time covers DNS,
        // connection and response headers.
        saveEvent(NetworkTraceBean.CALL_START);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                saveEvent(NetworkTraceBean.CALL_END);
                saveTime(0);
                BusProvider.getInstance().post(new HttpCheckChangeEvent());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody;
                saveEvent(NetworkTraceBean.CALL_END);
                NetworkTraceBean traceModel = IDataPoolHandleImpl
                        .getInstance().getNetworkTraceModel(mRequestId);
                Map<String, Long> eventsTimeMap = traceModel.getNetworkEventsMap();
                traceModel.setCode(response.code());
                // A 404 counts as a timed response, measured from CALL_START to CALL_END. Any
                // other non-success status records 0, the same value a transport failure gets.
                if (!response.isSuccessful()) {
                    if (response.code() == 404) {
                        saveTime(NetWorkUtils.getEventCostTime(eventsTimeMap, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_END));
                    } else {
                        saveTime(0);
                    }
                } else {
                    // CALL_END was already saved above, so the recorded time excludes reading this
                    // body.
                    responseBody = response.body();
                    DataInputStream dis = new DataInputStream(responseBody.byteStream());
                    byte buff[] = new byte[4096];
                    //下面对获取到的输入流进行读取
                    int len = 0;
                    StringBuilder result = new StringBuilder();
                    while ((len = dis.read(buff)) != -1) {
                        result.append(new String(buff, 0, len));
                    }

                    result.toString();
                    saveTime(NetWorkUtils.getEventCostTime(eventsTimeMap, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_END));
                }
                BusProvider.getInstance().post(new HttpCheckChangeEvent());
            }

        });
    }

    public void check(final String url) {
        check(url, false);
    }

    private void saveEvent(String eventName) {
        Log.d("RequestId:" + mRequestId + "," + eventName);
        NetworkTraceBean networkTraceModel = IDataPoolHandleImpl.getInstance().getNetworkTraceModel(mRequestId);
        Map<String, Long> networkEventsMap = networkTraceModel.getNetworkEventsMap();
        networkEventsMap.put(eventName, SystemClock.elapsedRealtime());
    }

    private void saveUrl(String url, boolean useAliDns) {
        Log.d("RequestId:" + mRequestId + "," + url);
        NetworkTraceBean networkTraceModel = IDataPoolHandleImpl.getInstance().getNetworkTraceModel(mRequestId);
        networkTraceModel.setUrl(url);
        networkTraceModel.setUseAliDns(useAliDns);
    }

    private void saveTime(long time) {
        Log.d("RequestId:" + mRequestId + ",time:" + time);
        NetworkTraceBean networkTraceModel = IDataPoolHandleImpl.getInstance().getNetworkTraceModel(mRequestId);
        networkTraceModel.setTime(time);
    }

    /**
     * Formats the addresses as a bracketed list: two addresses a and b build "[a,b," and then have
     * the trailing comma swapped for "]".
     */
    private void saveDns(List<InetAddress> dns) {
        StringBuffer ips = new StringBuffer();
        ips.append("[");
        for (InetAddress i : dns) {
            ips.append(i.getHostAddress() + ",");
        }
        String dnsstr = ips.toString().substring(0, ips.length() - 1);
        dnsstr += "]";
        Log.d("RequestId:" + mRequestId + "," + dnsstr);

        NetworkTraceBean networkTraceModel = IDataPoolHandleImpl.getInstance().getNetworkTraceModel(mRequestId);
        networkTraceModel.setDns(dnsstr);
    }


    public class OkhttpDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Records the system resolver's addresses in the trace, then returns a system lookup
            // to OkHttp.
            saveDns(SYSTEM.lookup(hostname));
            return SYSTEM.lookup(hostname);
        }
    }

    public class AliDns implements Dns {
        private DNSResolver mDNSResolver = DNSResolver.getInstance();

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Resolves through DNSResolver to a single IPv4 string. A null result gives an empty
            // list, and no DNS entry is saved.
            String ip = mDNSResolver.getIPV4ByHost(hostname);
            if (ip != null) {
                //添加日志
                saveDns(Arrays.asList(InetAddress.getAllByName(ip)));
                return Arrays.asList(InetAddress.getAllByName(ip));
            } else {
                return Collections.emptyList();
            }
        }
    }
}
