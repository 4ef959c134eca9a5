/*
 * Empty marker interface; ServiceManager caches, creates and returns services typed by it.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IService {
}
