/*
 * Exposes the SDK's Log class under this package, unchanged.
 */
package com.dh.log.base.util;

import com.dh.logsdk.log.Log;

public class AndroidLog extends Log {
}
