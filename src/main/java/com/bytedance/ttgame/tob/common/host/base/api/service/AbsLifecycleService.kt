/*
 * Routes named lifecycle events to overridable hooks and runs each hook at most once per instance.
 * Subclasses override only the hooks they need. Unknown event names are recorded but trigger
 * nothing.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

abstract class AbsLifecycleService: ILifecycleService {
    companion object {
        const val LIFECYCLE_APPLICATION_CREATE = "application_create"
        const val LIFECYCLE_INIT: String = "init"
        const val LIFECYCLE_PREPARE = "prepare"
        const val LIFECYCLE_PREPARE_READY = "prepare_ready"
    }

    /**
     * Holds every event name already handled. Entries are never removed, so a repeated event is
     * dropped.
     */
    private val mDispatchedLifecycle = ArrayList<String>()

    override fun onLifecycle(context: Context, lifecycle: String?) {
        // The name is stored before its hook runs, so a hook that throws is not retried on a later
        // dispatch.
        if (lifecycle == null || mDispatchedLifecycle.contains(lifecycle)) {
            return
        }

        mDispatchedLifecycle.add(lifecycle)
        when (lifecycle) {
            LIFECYCLE_PREPARE -> onPrepare(context)
            LIFECYCLE_INIT -> onInit(context)
            LIFECYCLE_APPLICATION_CREATE -> onApplicationCreate(context)
            LIFECYCLE_PREPARE_READY -> onPrepareReady(context)
            else -> {}
        }
    }

    open fun onApplicationCreate(context: Context){}

    open fun onPrepareReady(context: Context) {}

    open fun onPrepare(context: Context){}

    open fun onInit(context: Context){}
}
