/*
 * Reuses InitCallback's success and failure methods and error codes unchanged for the start step.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface StartCallBack extends InitCallback {

}
