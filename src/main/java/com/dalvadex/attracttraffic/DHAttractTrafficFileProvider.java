/*
 * Subclasses FileProvider unchanged, inheriting all of its content-URI serving behaviour.
 */
package com.dalvadex.attracttraffic;

import android.support.v4.content.FileProvider;

public class DHAttractTrafficFileProvider extends FileProvider {
}
