// Stands for the analytics SDK's exposure check type (not served): how often views are checked for exposure.
package com.bytedance.applog.exposure;

public enum ExposureCheckType {
    DEBOUNCE, THROTTLE
}
