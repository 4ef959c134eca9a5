package com.bytedance.sdk.open.aweme.core;

import java.util.Map;

/** Supplies the host's common query parameters added to requests that ask for them. */
public interface OpenOptionService {
    Map<String, String> getCommonParams();
}
