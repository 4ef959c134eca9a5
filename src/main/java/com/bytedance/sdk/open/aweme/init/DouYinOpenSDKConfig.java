package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;

/**
 * What the host gives the open SDK at start: its context and client key and the services it plugs
 * in. DouYinOpenApiFactory.initConfig applies it.
 */
public class DouYinOpenSDKConfig {
    public final Context context;
    public final String clientKey;
    public final OpenEventService eventService;
    public final OpenHostInfoService hostInfoService;
    public final OpenNetworkService networkService;
    public final OpenImageService imageService;
    public final OpenLogService logService;
    public final OpenOptionService openOptionService;
    public final OpenHostTicketService hostTicketService;
    public final boolean enableDefaultTicketGuard;
    public final boolean useClientTicket;
    public final boolean useAccessTicket;

    private DouYinOpenSDKConfig(Builder b) {
        context = b.context;
        clientKey = b.clientKey;
        eventService = b.eventService;
        hostInfoService = b.hostInfoService;
        networkService = b.networkService;
        imageService = b.imageService;
        logService = b.logService;
        openOptionService = b.openOptionService;
        hostTicketService = b.hostTicketService;
        enableDefaultTicketGuard = b.enableDefaultTicketGuard;
        useClientTicket = b.useClientTicket;
        useAccessTicket = b.useAccessTicket;
    }

    public static class Builder {
        private Context context;
        private String clientKey;
        private OpenEventService eventService;
        private OpenHostInfoService hostInfoService;
        private OpenNetworkService networkService;
        private OpenImageService imageService;
        private OpenLogService logService;
        private OpenOptionService openOptionService;
        private OpenHostTicketService hostTicketService;
        private boolean enableDefaultTicketGuard;
        private boolean useClientTicket;
        private boolean useAccessTicket;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder eventService(OpenEventService s) {
            this.eventService = s;
            return this;
        }

        public Builder hostInfoService(OpenHostInfoService s) {
            this.hostInfoService = s;
            return this;
        }

        public Builder networkService(OpenNetworkService s) {
            this.networkService = s;
            return this;
        }

        public Builder imageService(OpenImageService s) {
            this.imageService = s;
            return this;
        }

        public Builder logService(OpenLogService s) {
            this.logService = s;
            return this;
        }

        public Builder openOptionService(OpenOptionService s) {
            this.openOptionService = s;
            return this;
        }

        public Builder hostTicketService(OpenHostTicketService s) {
            this.hostTicketService = s;
            return this;
        }

        public Builder enableDefaultTicketGuard(boolean enable) {
            this.enableDefaultTicketGuard = enable;
            return this;
        }

        public Builder useClientTicket(boolean use) {
            this.useClientTicket = use;
            return this;
        }

        public Builder useAccessTicket(boolean use) {
            this.useAccessTicket = use;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
