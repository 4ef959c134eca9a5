/*
 * Keeps one ModeState per openId inside a process-wide, lazily created instance; setShowMode
 * creates or updates that state, and ModeState.updateMode calls its listeners synchronously on the
 * caller's thread. addListener and removeListener do nothing for an openId that has no state yet,
 * so setShowMode must run before listeners attach. unregister drops the state together with every
 * listener registered for it.
 */
package com.bytedance.sdk.open.aweme.openprofile

/**
 * 管理个人空间卡片展示模式的全局单例：按 openId 保存展示模式，并提供模式校验与监听通知。
 * 仅允许合法模式值写入，模式变更或强制刷新时监听器接收 old/new mode。
 */
internal class CardShowModeManager private constructor() {
    private val modeStates: HashMap<String, CardShowModeManager.ModeState> = HashMap<String, CardShowModeManager.ModeState>()

    @JvmSuppressWildcards
    fun unregister(openId: String) {
        this.modeStates.remove(openId)
    }

    @JvmSuppressWildcards
    fun addListener(openId: String, listener: ModeChangeListener?) {
        if (listener != null) {
            val state = this.modeStates.get(openId)
            if (state != null) {
                val listeners = state.getListeners()
                // Duplicates are skipped, so a listener added twice is still called only once per
                // change.
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
            }
        }
    }

    @JvmSuppressWildcards
    fun setShowMode(openId: String, mode: String, force: Boolean = false) {
        // Modes outside showModes are dropped silently: no callback runs and no state is created.
        if (!CardShowModeManager.Companion.showModes.contains(mode)) {
            return
        }
        val state = this.modeStates.get(openId)
        // The first accepted mode for an openId only creates state, and nothing is notified
        // because no listener can exist yet. Example: setShowMode("a","latest") then
        // ("a","hottest") notifies (latest, hottest); repeating ("a","hottest") notifies only when
        // force is true.
        if (state == null) {
            this.modeStates.put(openId, CardShowModeManager.ModeState(openId, mode))
        } else {
            state.updateMode(mode, force)
        }
    }

    @JvmSuppressWildcards
    fun getShowMode(openId: String): String? {
        val state = this.modeStates.get(openId)
        // Null means no mode was ever accepted for this openId, or the openId was unregistered.
        return state?.getShowMode()
    }

    @JvmSuppressWildcards
    fun removeListener(openId: String, listener: ModeChangeListener?) {
        if (listener != null) {
            val state = this.modeStates.get(openId)
            if (state != null) {
                state.getListeners().remove(listener)
            }
        }
    }

    companion object {
        private const val DEFAULT_MODE = ""
        val instance: CardShowModeManager
            get() = instanceLazy.value

        val showModes: MutableList<String> = mutableListOf<String>(
            CardShowModeManager.Companion.DEFAULT_MODE,
            "custom",
            "latest",
            "hottest"
        )
        /**
         * SYNCHRONIZED lazy builds the instance once, even when several threads read instance at
         * the same time.
         */
        private val instanceLazy: Lazy<CardShowModeManager> =
            lazy<CardShowModeManager>(LazyThreadSafetyMode.SYNCHRONIZED) { CardShowModeManager() }
    }

    class ModeState(private val openId: String, curShowMode: String = "") {
        private var showMode: String = curShowMode
        private val listeners = ArrayList<ModeChangeListener>()

        @JvmSuppressWildcards
        fun getOpenId(): String {
            return this.openId
        }

        @JvmSuppressWildcards
        fun getShowMode(): String {
            return this.showMode
        }

        @JvmSuppressWildcards
        fun setShowMode(showMode: String) {
            this.showMode = showMode
        }

        @JvmSuppressWildcards
        fun updateMode(mode: String, force: Boolean) {
            val oldMode = this.showMode
            // showMode is overwritten before the check, so a listener that calls getShowMode
            // during its callback already sees the new mode.
            this.showMode = mode
            if (oldMode != mode || force) {
                val iterator: Iterator<*> = this.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next() as CardShowModeManager.ModeChangeListener
                    listener.onModeChanged(oldMode, mode)
                }
            }
        }

        @JvmSuppressWildcards
        fun getListeners(): java.util.ArrayList<ModeChangeListener> {
            return this.listeners
        }
    }

    fun interface ModeChangeListener {
        @JvmSuppressWildcards
        fun onModeChanged(oldMode: String?, newMode: String?)
    }
}
