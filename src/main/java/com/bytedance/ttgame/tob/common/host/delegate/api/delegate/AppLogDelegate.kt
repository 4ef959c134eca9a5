/*
 * Merges the five analytics interfaces into the single delegate that the host supplies.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface AppLogDelegate : IAppLogBaseInit,
    IAppLogBaseParam,
    IAppLogBaseReport,
    IAppLogGameReportHelper, IAppLogWhalerGameHelper
