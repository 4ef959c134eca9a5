/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.bytedance.ttgame.tob.common.host.main;

import android.support.v4.content.FileProvider;

public class GBFileProvider extends FileProvider {
}
