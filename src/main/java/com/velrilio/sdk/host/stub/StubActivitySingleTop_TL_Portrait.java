package com.velrilio.sdk.host.stub;

import com.velrilio.sdk.host.spec.ProxyActivity;

/**
 * A host activity declared in the manifest that shows a plugin activity (chosen by StubActivityRegistry).
 */
public class StubActivitySingleTop_TL_Portrait extends ProxyActivity {
}
