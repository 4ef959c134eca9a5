package com.bytedance.ttgame.tob.common.host.base.api.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * The empty interface indicates that the service is optional.
 */
public interface IOptionalService extends IService {

}
