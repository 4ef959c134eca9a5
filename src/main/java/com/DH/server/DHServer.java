/*
 * Fetches remote configuration into CacheManager and optionally sets up DNSResolver as an HTTP DNS
 * resolver. A static block registers a CacheManager observer, and its init callback requests the
 * dynamic config and then, unless the app id matches one fixed value, the static config. Each
 * config response is a JSON object: every top-level key is stored in CacheManager as a string,
 * then DHUrl's URL cache is cleared so later lookups use the new values. initAliyunDNS reads
 * Base64 credentials, configures DNSResolver, and preloads hostnames on a background thread.
 */
package com.dh.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.pdns.DNSResolver;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DhHttpDns;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

import org.json.JSONException;
import org.json.JSONObject;

public class DHServer {
    /**
     * Static initializers run in text order, so this instance exists before the static block below
     * registers the observer that calls getInstance().
     */
    private static DHServer ourInstance = new DHServer();

    /**
     * 注册初始化观察者，初始化时请求动态配置和静态配置
     */
    static {
        // Registered once, at class load. Dynamic config is requested before static config, and
        // both write into the same CacheManager keys, so a key in both responses keeps whichever
        // value is stored last.
        CacheManager.registerObserver(new CacheManager.Observer() {
            @Override
            public void init(Context context) {
                DHServer.getInstance().initDynamicConfig(context);
                //当配置文件中设置了俄罗斯vk的appId的时候，跳过配置请求
                String appId = CacheManager.getString("dh_appId");
                // Only the static config request is skipped for this app id; the dynamic config
                // above has already been requested.
                if (appId.equals("YOUR_VK_APP_ID"))
                {
                    Log.d("skips static config");
                }
                else {
                    DHServer.getInstance().initConfig(context);
                }
            }

            @Override
            public int initType() {
                return 1001;
            }
        });
    }

    /**
     * The three limits below are passed to DNSResolver in initNet: the maximum cache entry count,
     * the maximum TTL cache and the maximum negative cache.
     */
    private static final int CACHE_MAX_NUMBER = 100;
    private static final int MAX_TTL_CACHE = 3600;
    private static final int MAX_NEGATIVE_CACHE = 30;
    public static final float VERSION = 2.1f;

    private DHServer() {
    }

    public static DHServer getInstance() {
        return ourInstance;
    }


    /**
     * Shared static guard. It is set on the first call whatever the outcome, so later calls return
     * at once even when that first call found no usable credentials.
     */
    private static boolean initAliDns = false;

    /**
     * 初始化aliyun
     */
    public void initAliyunDNS(Context context) {
        if (initAliDns) {
            Log.e("initAliDns is true,donot init");
            return;
        }
        else
            initAliDns = true;

        String alidnsSet = CacheManager.getString(("alidnsSet"));
        String uid, key, sec;
        uid = "";
        key = "";
        sec = "";
        // A non-empty alidnsSet JSON takes precedence over the three separate keys. If it fails to
        // parse, the exception is caught and there is no fallback to those keys. If it lacks
        // "sec", sec becomes "" and initNet returns early.
        if (!TextUtils.isEmpty(alidnsSet)) {
            try {
                JSONObject obj = new JSONObject(alidnsSet);
                uid = obj.optString("uid", "");
                key = obj.optString("key", "");
                sec = obj.optString("sec", "");
                initNet(context, uid, key, sec);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("alidnsSet fount");
        } else {
            uid = CacheManager.getString(("dh_aduid"));
            key = CacheManager.getString(("dh_adkey"));
            sec = CacheManager.getString(("dh_adsec"));
            initNet(context, uid, key, sec);
        }
    }

    private static void initNet(Context context, String uid, String key, String sec) {
        try {
            Log.d("init alidnsNet");
            // All three credentials must be non-empty, or DNSResolver is never touched and
            // DhHttpDns.initAliDns stays unchanged.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(sec)) {
                Log.e("AliyunDNS参数不全");
                return;
            }

            // Probing the class by name lets the app run without the DNS library on the classpath;
            // the method returns before any DNSResolver call.
            try {
                Class.forName("com.alibaba.pdns.DNSResolver");
            } catch (ClassNotFoundException e) {
                Log.d("DNSResolver 不存在");
                return;
            }
            // Credentials are stored Base64-encoded and are decoded with the platform default
            // charset. A malformed value throws, and the outer Throwable catch only logs it.
            String decodedUid = new String(Base64.decode(uid, Base64.DEFAULT));
            String decodedKey = new String(Base64.decode(key, Base64.DEFAULT));
            String decodedSec = new String(Base64.decode(sec, Base64.DEFAULT));
            // The passed context is ignored here; the application context from DHFramework is
            // handed to the resolver and to the preload thread.
            Context ctx = DHFramework.getInstance().getContext().getApplicationContext();
            DNSResolver.Init(ctx, decodedUid, decodedKey, decodedSec);

            // 设置是否禁止过期IP的功能. false
            DNSResolver.setEnableShort(false);
            // 设置是否开启IPv6. false
            DNSResolver.setEnableIPv6(false);
            // 设置是否缓存的功能. true
            DNSResolver.setEnableCache(true);
            // 设置是否日志的功能. true
            DNSResolver.setEnableLogger(true);
            // 设置是否测速的功能.true
            DNSResolver.setEnableSpeedTest(true);
            // 设置最大的TTL缓存时间.
            DNSResolver.setMaxTtlCache(MAX_TTL_CACHE);
            // 设置最大的负缓存时间.
            DNSResolver.setMaxNegativeCache(MAX_NEGATIVE_CACHE);
            // 设置请求的规则,这里为"http".
            DNSResolver.setSchemaType("http");
            // 设置测速端口.80
            DNSResolver.setSpeedPort(80);
            // 设置最大缓存条目.
            DNSResolver.getInstance().setMaxCacheSize(CACHE_MAX_NUMBER);
            // Set only after every resolver setting above has been applied without throwing, so
            // other code sees true only for a fully configured resolver.
            DhHttpDns.initAliDns = true;
            //阿里云域名预加载
            preLoadDomains(ctx);
        } catch (Throwable e) {
            Log.e("initAlidns exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Passes a null callback to the overload, which only logs.
     */
    public void initPortAddress(Context context) {
        initPortAddress(context, null);
    }

    private static void preLoadDomains(Context context) {
        // Runs on its own thread because the system lookups and the preload block until they
        // finish.
        new Thread() {
            @Override
            public void run() {
                try {
                    //游戏域名
                    String gameHost = CacheManager.getString("dh_preload_domains");
                    Set<String> allHostList = new HashSet<>();
                    if (!TextUtils.isEmpty(gameHost)) {
                        // The setting is split on a literal pipe, so "a.com|b.com" gives two
                        // hosts. The HashSet drops duplicates, including a login or pay host that
                        // is also listed here.
                        String[] gameArray = gameHost.split("\\|");
                        allHostList.addAll(Arrays.asList(gameArray));
                    }

                    //登录域名
                    String loginHost = DHUrl.queryUrl(context.getApplicationContext(), "loginHost", null).
                            replace("https://", "").replace("http://", "");
                    allHostList.add(loginHost);
                    //支付域名
                    String payHost = DHUrl.queryUrl(context.getApplicationContext(), "payHost", null).
                            replace("https://", "").replace("http://", "");
                    allHostList.add(payHost);

                    List<String> needUseAlidnsHostNameArray = new ArrayList<>();
                    String forceALdDnsSet = CacheManager.getString("dh_force_alidns");
                    // When forced, every collected host is preloaded through DNSResolver and no
                    // system lookup is made.
                    if ("true".equals(forceALdDnsSet)) {
                        Log.d("强制开启预加载，遍历全部域名开始:" + DHDeviceUtils.getCurrentTime() + "," + allHostList);
                        DNSResolver.getInstance().preLoadDomains("1", allHostList.toArray(new String[]{}));
                        Log.d("强制开启预加载，遍历全部域名结束:" + DHDeviceUtils.getCurrentTime());
                    } else {
                        Log.d("遍历全部域名开始:" + DHDeviceUtils.getCurrentTime() + "," + allHostList);
                        //使用系统方法解析域名，解析失败的筛选出来走httpdns
                        for (String hostName : allHostList) {
                            // okhttp's system lookup throws UnknownHostException on failure, which
                            // is treated as an empty result so the host is passed on.
                            List<InetAddress> sysInetAddressList;
                            try {
                                // A host that fails, or returns no addresses, is queued for
                                // DNSResolver. A host the system resolves is left to the system.
                                sysInetAddressList = Dns.SYSTEM.lookup(hostName);
                            } catch (UnknownHostException e) {
                                sysInetAddressList = new ArrayList<>();
                            }
                            if (sysInetAddressList.size() == 0) {
                                Log.d("系统解析域名失败，使用alidns:" + hostName);
                                needUseAlidnsHostNameArray.add(hostName);
                            }
                        }
                        Log.d("遍历全部域名结束:" + DHDeviceUtils.getCurrentTime() + ",需要预加载：" + needUseAlidnsHostNameArray);

                        // DNSResolver is called only when at least one host failed system
                        // resolution.
                        if (needUseAlidnsHostNameArray.size() > 0)
                            DNSResolver.getInstance().preLoadDomains("1", needUseAlidnsHostNameArray.toArray(new String[]{}));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 已移除，仅输出日志
     */
    public void initPortAddress(Context context, DHHttpCallBack<String> callback) {
        Log.d("移除initPortAddress");
    }

    /**
     * DNS setup runs first; the initAppCfg call after it only logs.
     */
    public void initCommonCfg(Context context) {
        initAliyunDNS(context);
        initAppCfg(context);
    }

    public void initAppCfg(Context context) {
        Log.d("移除initAppCfg");
    }

    /**
     * 已移除，仅输出日志
     */
    public void initAppCfg(Context context, final DHHttpCallBack<String> callback) {
        Log.d("移除initAppCfg");
    }


    private void initUrlConfig(final Context context) {
        // Applies only when DHAPPUtils.isChina is true. The response is logged, and nothing is
        // stored.
        if (DHAPPUtils.isChina(context)) {
            String url = DHUrl.queryUrl(context, "chinaSDKLink", null);
            DHHttpUtils.get(context, url, null, new DHHttpCallBack<String>(context, false, false) {
                @Override
                public void onSuccess(String s) {
                    Log.d(s);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.e(strMsg);
                }
            }, 3, 1);
        }
    }


    /**
     * 请求配置url
     */
    private void initConfig(final Context context) {
        // appId and packageName are handed to DHUrl.queryUrl with the "config" key. If a put
        // throws, the error is logged and the URL is built from whatever fields were already
        // added.
        JSONObject json = new JSONObject();
        try {
            json.put("appId", CacheManager.getString("dh_appId"));
            json.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = DHUrl.queryUrl(context, "config", json);
        Log.d("initConfig:" + url);
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // Each request carries the current time in milliseconds as parameter t.
        params.put("t", "" + System.currentTimeMillis());

        DHHttpUtils.get(context, url, params, new DHHttpCallBack<String>(context, false, false) {
            @Override
            public void onSuccess(String s) {
                Log.d(s);
                try {
                    // Values go through String.valueOf. For example, {"a":5,"b":{"c":1},"d":null}
                    // stores "5", "{\"c\":1}" and "null". A malformed body throws here, so nothing
                    // is stored and the URL cache is not cleared.
                    JSONObject data = new JSONObject(s);
                    @SuppressWarnings("unchecked")
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value;
                        value = String.valueOf(data.get(key));
                        CacheManager.put(key, value);
                    }
                    // Cleared after all keys are stored, so DHUrl.queryUrl rebuilds URLs from the
                    // new values rather than returning cached ones.
                    DHUrl.clearUrlCahche();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request is only logged; it is not retried here.
                Log.e(strMsg);
            }
        }, 3, 1);
    }

    /**
     * 请求动态配置地址
     */
    private void initDynamicConfig(final Context context) {
        String mainUrl = DHUrl.queryUrl(context, "dynamicConfig", null);
        Log.d("initDynamicConfig:" + mainUrl);
        // A comma-separated value is tried URL by URL. "a,b" requests a, and requests b only if a
        // fails. Split drops trailing empty strings, so "a," gives just one URL.
        if (mainUrl.contains(",")) {
            String[] urls = mainUrl.split(",");
            if (urls != null && urls.length > 0)
                tryRequestConfig(context, urls, 0);
        } else {
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            // A single URL is requested once, and its response is handled the same way as the
            // config response.
            DHHttpUtils.get(context, mainUrl, params, new DHHttpCallBack<String>(context, false, false) {
                @Override
                public void onSuccess(String s) {
                    Log.d(s);
                    try {
                        JSONObject data = new JSONObject(s);
                        @SuppressWarnings("unchecked")
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value;
                            value = String.valueOf(data.get(key));
                            CacheManager.put(key, value);
                        }
                        DHUrl.clearUrlCahche();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.e(strMsg);
                }
            }, 3, 1);
        }
    }

    /**
     * Requests urls[index] and moves to the next URL only on failure, so the first success ends
     * the chain. With three URLs where the first two fail, the third is requested; if it also
     * fails, the call with index 3 does nothing.
     */
    public static void tryRequestConfig(Context context, final String[] urls, final int index) {
        if (index < urls.length) {
            String url = urls[index];
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

            DHHttpUtils.get(context, url, params, new DHHttpCallBack<String>(context, false, false) {
                @Override
                public void onSuccess(String s) {
                    Log.d(s);
                    try {
                        JSONObject data = new JSONObject(s);
                        @SuppressWarnings("unchecked")
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each top-level key overwrites any existing CacheManager entry with
                            // the same name.
                            String value = String.valueOf(data.get(key));
                            CacheManager.put(key, value);
                        }
                        DHUrl.clearUrlCahche();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.e(strMsg);
                    //失败时尝试下一个地址
                    if (index <= urls.length - 1)
                        tryRequestConfig(context, urls, index + 1);
                }
            }, 3, 1);
        }
    }
}
