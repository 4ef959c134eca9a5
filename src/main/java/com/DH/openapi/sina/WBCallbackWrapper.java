/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.dh.openapi.sina;

import android.app.Activity;

public class WBCallbackWrapper extends Activity{

}
