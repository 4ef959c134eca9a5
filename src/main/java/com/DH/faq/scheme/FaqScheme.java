/*
 * Groups the string keys used to read FAQ channel configuration, with one constant-only inner
 * class per provider. FaqPlugin adds nothing to SelneNexScheme.Faq. The keys are compile-time
 * constants, so code can reference them without any outer instance even though the classes are
 * non-static inner classes.
 */
package com.dh.faq.scheme;

import com.dh.plugin.SelneNexScheme;

public class FaqScheme extends SelneNexScheme{

    public class ZendeskKeys {
        public static final String zdUrl = "zd_url";
        public static final String zdAppId = "zd_appid";
        public static final String zdOauth = "zd_oauth";
        public static final String fileProviderAuthority = "file_provider_authority";

        public static final String zopimAccountId = "zopim_account_id";

    }

    public class HelpshiftKeys {
        public static final String hfApiKey = "HF_API_KEY";
        public static final String hfDomain = "HF_DOMAIN";
        public static final String hfAppId = "HF_APP_ID";
    }

    public class DHKeys {
        public static final String dhToken = "dh_token";
        public static final String dkAppId = "dk_appId";
        public static final String dkSecret= "dk_secret";
    }

    public class FaqPlugin extends SelneNexScheme.Faq{

    }

}
