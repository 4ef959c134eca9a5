/*
 * Keeps lists of the activities the platform reports as created, started and resumed, and forwards
 * each lifecycle event to the registered listeners. The single instance registers an inner
 * Callbacks object with the Application when it is built. Each callback first updates the matching
 * list, then calls every listener, then logs. The getters return the latest entry still in a list,
 * or null when that list is empty. getInstance builds the instance lazily from FrameworkInit.app
 * under a class lock.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class ActivityLifecycleManager private constructor(app: Application) {
    private val TAG = "ActivityLifecycleManage"
    /**
     * A copy-on-write set: registering the same listener twice keeps one entry, and it may be
     * changed while a callback is iterating it.
     */
    private val mListeners = CopyOnWriteArraySet<Application.ActivityLifecycleCallbacks>()
    /**
     * Holds activities from onCreate until onDestroy, in the order they were created; an activity
     * reported twice would be listed twice, and remove drops only its first entry.
     */
    private val mCreatedActivities = CopyOnWriteArrayList<Activity>()
    /**
     * Holds activities from onStart until onStop, so the last entry is the latest-started activity
     * that has not yet stopped.
     */
    private val mStartedActivities = CopyOnWriteArrayList<Activity>()
    /**
     * Holds activities from onResume until onPause.
     */
    private val mResumedActivities = CopyOnWriteArrayList<Activity>()

    init {
        // Tracking begins only on the first getInstance call, so activities created before that
        // never enter the lists.
        app.registerActivityLifecycleCallbacks(Callbacks())
    }

    /**
     * 注册 activity 生命周期观察者
     */
    fun register(listener: Application.ActivityLifecycleCallbacks) {
        mListeners.add(listener)
    }

    /**
     * 解绑 activity 生命周期观察者
     */
    fun unregister(listener: Application.ActivityLifecycleCallbacks) {
        mListeners.remove(listener)
    }

    /**
     * 退出进程
     */
    fun exitApp() {
        // Iterating a copy-on-write list walks a snapshot, so removals caused by the finish calls
        // do not disturb the loop.
        for (a in mCreatedActivities) {
            a.finish()
        }
        // finish only asks each activity to close, and the process is killed right after, so
        // destroy callbacks may never run.
        Process.killProcess(Process.myPid())
    }

    fun getTopActivity(): Activity? {
        // Example: create A, then B, then destroy B, and this returns A.
        return mCreatedActivities.lastOrNull()
    }

    fun getFirstShowingActivity(): Activity? {
        return mStartedActivities.lastOrNull()
    }

    fun getTopResumedActivity(): Activity? {
        return mResumedActivities.lastOrNull()
    }

    inner class Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The list is updated before listeners run, so a listener that calls getTopActivity
            // already sees this activity.
            mCreatedActivities.add(activity)
            mListeners.forEach {
                it.onActivityCreated(activity, savedInstanceState)
            }
            ALogger.d(TAG, "onActivityCreated $activity")
        }

        override fun onActivityStarted(activity: Activity) {
            mStartedActivities.add(activity)
            mListeners.forEach {
                it.onActivityStarted(activity)
            }
            ALogger.d(TAG, "onActivityStarted $activity")
        }

        override fun onActivityResumed(activity: Activity) {
            mResumedActivities.add(activity)
            mListeners.forEach {
                it.onActivityResumed(activity)
            }
            ALogger.d(TAG, "onActivityResumed $activity")
        }

        override fun onActivityPaused(activity: Activity) {
            // The activity is removed before listeners are told, so getTopResumedActivity no
            // longer returns it inside their callbacks.
            mResumedActivities.remove(activity)
            mListeners.forEach {
                it.onActivityPaused(activity)
            }
            ALogger.d(TAG, "onActivityPaused $activity")
        }

        override fun onActivityStopped(activity: Activity) {
            mStartedActivities.remove(activity)
            mListeners.forEach {
                it.onActivityStopped(activity)
            }
            ALogger.d(TAG, "onActivityStopped $activity")
        }

        override fun onActivityDestroyed(activity: Activity) {
            mCreatedActivities.remove(activity)
            mListeners.forEach {
                it.onActivityDestroyed(activity)
            }
            ALogger.d(TAG, "onActivityDestroyed $activity")
        }

        /**
         * This event is only forwarded; no list changes.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            mListeners.forEach {
                it.onActivitySaveInstanceState(activity, outState)
            }
        }

    }

    companion object {

        private var sInstance: ActivityLifecycleManager? = null

        @JvmStatic
        fun getInstance(): ActivityLifecycleManager {
            if (sInstance == null) {
                // The null check is repeated inside the lock so that two threads passing the first
                // check create only one instance.
                synchronized(ActivityLifecycleManager::class.java) {
                    if (sInstance == null) {
                        sInstance = ActivityLifecycleManager(FrameworkInit.app)
                    }
                }
            }
            return sInstance!!
        }
    }
}
