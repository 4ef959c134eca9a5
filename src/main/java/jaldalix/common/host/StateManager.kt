/*
 * Holds the SDK lifecycle state as one volatile SdkState. changeState moves it only forward in
 * enum order, allows a backward step only into a failure state of the same level, and never leaves
 * a final state. Each accepted change is posted to the main looper, where every registered
 * StateListener receives the new state. onZeusPrepared and onInitRequestDone each set one flag,
 * and whichever call finds both flags set moves the state to PREPARED.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import java.util.concurrent.CopyOnWriteArraySet

object StateManager {

    private const val TAG = "StateManager"

    /**
     * These masks select the level, group and phase nibbles of SdkState.value.
     */
    private const val MASK_NIBBLE_0 = 0xf
    private const val MASK_NIBBLE_1 = 0xf0
    private const val MASK_NIBBLE_2 = 0xf00

    private const val FLAG_NONE = 0x0
    private const val FLAG_1 = 0x1
    private const val FLAG_2 = 0x2

    private const val FLAG_16 = 0x10

    private const val RESULT_SUCCESS = 0x20

    private const val FLAG_256 = 0x100

    /**
     * Volatile so the is* getters read the latest value without locking, while writes go through
     * the synchronized changeState.
     */
    @Volatile
    var state: SdkState = SdkState.NIL
        private set

    /**
     * Being a set, adding the same listener twice registers it once. Copy-on-write lets listeners
     * add or remove during notification.
     */
    private val listeners = CopyOnWriteArraySet<StateListener>()

    /**
     * Posting through this handler means listener callbacks run on the main thread, whatever
     * thread called changeState.
     */
    private var mMainHandler = Handler(Looper.getMainLooper())

    // True if zeus prepare success.
    @Volatile
    private var isZeusPreperad = false

    // True if request from init server success or fail.
    @Volatile
    private var initRequestCompleted = false

    /**
     * Rejected moves are only logged. The final check uses phase, so PREPARE_FAIL (0x111) and
     * INITIALIZED (0x122) lock the state. The order check compares enum ordinals, not value. For
     * example, moving from INITIALIZING_DID to INIT_FAIL is backward but allowed, because
     * INIT_FAIL has group 0x10 and the same level 2. Moving from PREPARED back to PREPARING is
     * refused.
     */
    @Synchronized
    fun changeState(state: SdkState) {
        ALogger.w(TAG, "[osdk_init]changeState, ${this.state} -> $state")
        // no change
        if (state == this.state) return

        // if current state final
        if (this.state.phase == FLAG_256) {
            ALogger.e(TAG, "Illegal state change on final state, current is ${this.state}, next is $state")
            return
        }

        // illegal state change
        if ((state.compareTo(this.state) < 0) && !(state.group == FLAG_16 && state.level == this.state.level)) {
            ALogger.e(TAG, "Illegal state change order, current is ${this.state}, next is $state")
            return
        }

        this.state = state
        // The lambda captures the new state, so listeners get this value even if another change
        // happens before the post runs.
        mMainHandler.post {
            notifyListeners(state)
        }
    }

    private fun notifyListeners(state: SdkState) {
        for (listener in listeners) {
            listener.onStateChanged(state)
        }
    }

    /**
     * Sets its flag and retries the move; the order of the two calls does not matter.
     */
    @Synchronized
    fun onZeusPrepared(onChangeSuccess: () -> Unit) {
        isZeusPreperad = true
        tryChangeStateToPrepared(onChangeSuccess)
    }

    @Synchronized
    fun onInitRequestDone(onChangeSuccess: () -> Unit) {
        initRequestCompleted = true
        tryChangeStateToPrepared(onChangeSuccess)
    }

    /**
     * The callback runs before changeState, whether or not changeState then accepts the move. The
     * PREPARED check skips it only while the state is exactly PREPARED.
     */
    @Synchronized
    private fun tryChangeStateToPrepared(onChangeSuccess: () -> Unit) {
        ALogger.i(
            TAG,
            "[initSwitch]" +
                "tryChangeStateToPrepared, " +
                "isZeusPreperad: $isZeusPreperad, " +
                "initRequestCompleted: $initRequestCompleted",
        )

        if (isZeusPreperad && initRequestCompleted && state != SdkState.PREPARED) {
            onChangeSuccess.invoke()
            changeState(SdkState.PREPARED)
        }
    }

    fun addListener(listener: StateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: StateListener) {
        listeners.remove(listener)
    }

    /**
     * Each getter compares against one exact state, so isPrepared turns false once the state moves
     * past PREPARED.
     */
    val isPrepared: Boolean
        get() = state == SdkState.PREPARED

    val isInitFail: Boolean
        get() = state == SdkState.INIT_FAIL

    val isPreInitializing: Boolean
        get() = state == SdkState.INITIALIZING_PRE_INIT

    val isDidInitializing: Boolean
        get() = state == SdkState.INITIALIZING_DID

    val isDidGotInitializing: Boolean
        get() = state == SdkState.INITIALIZING_AF_DID_GOT

    val isInitialized: Boolean
        get() = state == SdkState.INITIALIZED

    /**
     * SDK 状态
     * 状态定义规范：phase + group + level
     * [SdkState.group]: 0xf0 -> [FLAG_NONE] / [FLAG_16] / [RESULT_SUCCESS]
     * [SdkState.level]: 0xf -> [FLAG_NONE] / [FLAG_1] / [FLAG_2]
     * [SdkState.phase]: 0xf00 -> [FLAG_NONE] / [FLAG_256] 已到达最终的状态，不可再变化
     */
    enum class SdkState(
        /**
         * [SdkState] 的值
         * [value] = [phase] | [group] | [level]
         */
        private val value: Int,
        @JvmField val label: String
    ) {
        /**
         * NIL is zero in every nibble and has the lowest ordinal, so any state can follow it.
         */
        NIL(FLAG_NONE, "nil"),

        PREPARE_FAIL(FLAG_16 or FLAG_1 or FLAG_256, "fail"),
        PREPARING(FLAG_1, "preparing"),
        /**
         * Worked value: PREPARED = 0x20 | 0x1 = 0x21, giving group 0x20, level 1 and phase 0.
         */
        PREPARED(RESULT_SUCCESS or FLAG_1, "prepared"),
        /**
         * INIT_FAIL has no FLAG_256, so unlike PREPARE_FAIL it is not final and later states can
         * still be set.
         */
        INIT_FAIL(FLAG_16 or FLAG_2, "fail"),
        INITIALIZING_PRE_INIT(FLAG_2, "initializing_pre_init"),
        /**
         * The three INITIALIZING states share value 0x2, so only their ordinals order them.
         */
        INITIALIZING_DID(FLAG_2, "initializing_did"),
        INITIALIZING_AF_DID_GOT(FLAG_2, "initializing_af_did_got"),
        INITIALIZED(RESULT_SUCCESS or FLAG_2 or FLAG_256, "initialized");

        // SDK 状态等级，取 value 的低 4 位
        val level: Int
            get() = value.and(MASK_NIBBLE_0)

        // SDK 状态组，取 value 的 4-7 位
        val group: Int
            get() = value.and(MASK_NIBBLE_1)

        // SDK 是否到达最终阶段，fail 与 initialized 含有 [FLAG_256]
        val phase: Int
            get() = value.and(MASK_NIBBLE_2)
    }

    interface StateListener {
        fun onStateChanged(sdkState: SdkState)
    }
}
