/*
 * Subclasses the support-library FileProvider unchanged, giving it its own class name.
 */
package com.dh.app;

import android.support.v4.content.FileProvider;

public class DHFileProvider extends FileProvider {
}
