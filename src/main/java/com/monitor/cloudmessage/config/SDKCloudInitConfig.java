/*
 * Configuration for the cloud message monitor, built through a fluent Builder. The Builder starts
 * the three URL lists from CloudMessageConstants defaults and can rewrite their host. build()
 * checks the required values before the private constructor copies each builder field. As a
 * result, every instance has a non-empty aid, a context and dynamic params. Getters return the
 * stored lists themselves, not copies.
 */
package com.monitor.cloudmessage.config;

import android.content.Context;
import android.text.TextUtils;

import jaldalix.common.host.CloudMessageConstants;

import java.util.ArrayList;
import java.util.List;

public class SDKCloudInitConfig {

    private final Context context;
    private final String aid;
    private final String token;
    private final String channel;
    private final boolean debug;
    private final SDKIDynamicParams dynamicParams;
    private List<String> cloudRequestUrls;
    private List<String> cloudUploadUrls;
    private List<String> cloudUserUploadUrls;
    private final String updateVersionCode;

    /**
     * Copies the builder's fields as they stand when build() runs; later builder calls don't
     * change this instance, though the list objects are shared.
     */
    private SDKCloudInitConfig(Builder builder) {
        this.aid = builder.aid;
        this.token = builder.token;
        this.channel = builder.channel;
        this.debug = builder.debug;
        this.context = builder.context;
        this.updateVersionCode = builder.updateVersionCode;
        this.cloudRequestUrls = builder.cloudRequestUrls;
        this.cloudUploadUrls = builder.cloudUploadUrls;
        this.cloudUserUploadUrls = builder.cloudUserUploadUrls;
        this.dynamicParams = builder.dynamicParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAid() {
        return aid;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public SDKIDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    public List<String> getCloudRequestUrls() {
        return cloudRequestUrls;
    }

    public List<String> getCloudUploadUrls() {
        return cloudUploadUrls;
    }

    public List<String> getCloudUserUploadUrls() {
        return cloudUserUploadUrls;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Starts with the constant URL lists and debug false; aid, context and dynamicParams are
     * required, and the rest may stay null.
     */
    public static final class Builder {
        private Context context;
        private String aid;
        private String token;
        private String channel;
        private boolean debug;
        private String updateVersionCode;
        private SDKIDynamicParams dynamicParams;
        private List<String> cloudRequestUrls = CloudMessageConstants.CLOUD_REQUEST_URLS;
        private List<String> cloudUploadUrls = CloudMessageConstants.CLOUD_UPLOAD_URLS;
        private List<String> cloudUserUploadUrls = CloudMessageConstants.CLOUD_USER_UPLOAD_URLS;

        /**
         * Package-private, so outside code gets a builder only through
         * SDKCloudInitConfig.builder().
         */
        Builder() {
        }

        public final Builder context(Context context) {
            this.context = context;
            return this;
        }

        public final Builder updateVersionCode(String val) {
            this.updateVersionCode = val;
            return this;
        }

        public final Builder aid(String val) {
            this.aid = val;
            return this;
        }

        public final Builder token(String val) {
            this.token = val;
            return this;
        }

        public final Builder channel(String val) {
            this.channel = val;
            return this;
        }

        public final Builder debugMode(boolean val) {
            this.debug = val;
            return this;
        }

        /**
         * Set default report domain; the default host in the built-in urls is replaced by it.
         *
         * @param domain Default domain to report data.
         */
        public final Builder defaultReportDomain(String domain) {
            // A null or empty domain leaves the lists unchanged. Each call rebuilds from the
            // constant lists, not the current ones, so calling it twice keeps only the last
            // domain.
            if (!TextUtils.isEmpty(domain)) {
                this.cloudUploadUrls = replaceDomainHost(domain, CloudMessageConstants.CLOUD_UPLOAD_URLS, CloudMessageConstants.DEFAULT_DOMAIN);
                this.cloudRequestUrls = replaceDomainHost(domain, CloudMessageConstants.CLOUD_REQUEST_URLS, CloudMessageConstants.DEFAULT_DOMAIN);
                this.cloudUserUploadUrls = replaceDomainHost(domain, CloudMessageConstants.CLOUD_USER_UPLOAD_URLS, CloudMessageConstants.DEFAULT_DOMAIN);
            }
            return this;
        }

        public final Builder setDynamicParams(SDKIDynamicParams val) {
            this.dynamicParams = val;
            return this;
        }

        /**
         * Returns a new list in which each url has every occurrence of originDomain replaced. For
         * example, with originDomain "old" and domain "new", "u/old/p" becomes "u/new/p". A null
         * or empty originUrls yields an empty list, not the original.
         */
        private static List<String> replaceDomainHost(String defaultDomain, List<String> originUrls, String originDomain) {
            List<String> replacedDomains = new ArrayList<>();
            if (!TextUtils.isEmpty(defaultDomain) && originUrls != null && originUrls.size() > 0) {
                for (String url : originUrls) {
                    // String.replace swaps every literal occurrence, not just the host, so origin
                    // domain text inside a path is rewritten too.
                    String replaced = url.replace(originDomain, defaultDomain);
                    replacedDomains.add(replaced);
                }
            }
            return replacedDomains;
        }

        /**
         * Checks run in the order aid, context, dynamicParams, so only the first missing one is
         * reported; token, channel and updateVersionCode are not checked.
         */
        public final SDKCloudInitConfig build() {
            if (TextUtils.isEmpty(aid)) {
                throw new IllegalArgumentException("aid must not be empty");
            }
            if (context == null) {
                throw new IllegalArgumentException("context must not be empty");
            }
            if (dynamicParams == null) {
                throw new IllegalArgumentException("SDKIDynamicParams must not be empty");
            }
            return new SDKCloudInitConfig(this);
        }
    }
}
