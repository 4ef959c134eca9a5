/*
 * Adds common fields to every app-log event and then lets registered handlers vote on whether the
 * event is reported. onReceive works in a fixed order: fixed values, then supplier values, then
 * removals, then handlers in descending priority. Any single DENY makes the whole result DENY. The
 * parameter maps are concurrent and can change while events flow. The two handler sets are changed
 * only together under one lock.
 */
package jaldalix.optional.applog

import com.bytedance.applog.event.EventBasicData
import com.bytedance.applog.event.EventPolicy
import com.bytedance.applog.event.IEventHandler
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONObject

internal object AppLogEventHandler : IEventHandler, IAppLogEventHandler {
    /**
     * Only the keys of removedKeys are ever read; this constant is just the value stored with each
     * key.
     */
    private const val removeFlag = "1"
    /**
     * When the replace flag is false, a key the event already carries keeps its own value.
     */
    private val valueParams: ConcurrentHashMap<String, Pair<Any, Boolean>> = ConcurrentHashMap() // Key -> (Value, Replace)
    /**
     * Each supplier is called anew for every event it applies to, so its value can differ from
     * event to event.
     */
    private val supplierParams: ConcurrentHashMap<String, Pair<() -> Any, Boolean>> = ConcurrentHashMap() // Key -> (Supplier, Replace)
    private val removedKeys:ConcurrentHashMap<String, String> = ConcurrentHashMap()//Key ->Flag
    // 同优先级的handle按对象区分，避免被TreeSet视为重复而丢弃
    private val sortedHandlerSet: TreeSet<HandlerWrapper> = sortedSetOf(
        compareByDescending<HandlerWrapper> { it.priority }.thenBy { System.identityHashCode(it.handler) }
    )
    /**
     * Duplicate registration is checked here by equality. sortedHandlerSet instead compares by
     * priority and identity hash, with higher priority first.
     */
    private val handlerSet: MutableSet<IEventHandler> = mutableSetOf()
    /**
     * The lock keeps handlerSet and sortedHandlerSet in step, and onReceive copies the sorted set
     * under it.
     */
    private val lock = ReentrantLock()

    init {
        // 初始化默认添加的参数
        val launchId = ServiceManager.getService(ICoreDataService::class.java).launchId
        addParamsInfo("launch_id", launchId,true)
        // UuidSupplier is a function type, so the () -> Any overload is chosen. It lands in
        // supplierParams and gives each event a fresh UUID.
        addParamsInfo("event_id", UuidSupplier,true)
    }

    /**
     * Adding the same key again overwrites both the value and the replace flag.
     */
    override fun addParamsInfo(key: String, value: Any, replace: Boolean) {
        valueParams[key] = Pair(value, replace)
    }

    /**
     * Every entry in the map shares the same replace flag, and an empty map changes nothing.
     */
    override fun addParamsInfo(map: Map<String, Any>, replace: Boolean) {
        if(map.isNotEmpty()){
            for ((key, value) in map) {
                valueParams[key] = Pair(value, replace)
            }
        }
    }

    override fun addParamsInfo(key: String, handler: IAppLogEventHandler.IParamsAddHandler, replace: Boolean) {
        // A bound reference is stored, so getParamsValue runs at event time and not now.
        supplierParams[key] = Pair(handler::getParamsValue, replace)
    }

    override fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean) {
        supplierParams[key] = Pair(handler, replace)
    }

    override fun removeParams(key: String) {
        // Removal applies to every later event and wins over added params, even those with replace
        // true, because removals run after the additions.
        removedKeys[key] = removeFlag
    }

    /**
     * Returns false for a handler that is already registered, and the priority from its first
     * registration stays in effect.
     */
    override fun registerEventHandler(handler: IEventHandler, priority: Int): Boolean {
        return lock.withLock {
            if(!handlerSet.contains(handler)){
                handlerSet.add(handler)
                sortedHandlerSet.add(HandlerWrapper(handler, priority))
                true
            } else {
                false
            }
        }
    }

    override fun unregisterEventHandler(handler: IEventHandler) {
        lock.withLock {
            // Because of the duplicate check on registration, at most one wrapper matches, so the
            // scan stops at the first hit.
            if(handlerSet.remove(handler)){
                //原子操作
                val iterator = sortedHandlerSet.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.handler == handler) {
                        iterator.remove()
                        break
                    }
                }
            }
        }
    }

    /**
     * In onReceive, Int.MAX_VALUE counts as matching every event type.
     */
    override fun acceptType(): Int = Int.MAX_VALUE

    override fun onReceive(eventType: Int, eventName: String, params: JSONObject, basisData: EventBasicData): EventPolicy {
        //try 避免捕获异常跳过extra参数填充逻辑
        try {
            if (valueParams.isNotEmpty()) {
                for ((key, param) in valueParams) {
                    // For example, launch_id added with replace false leaves an event's own
                    // launch_id in place.
                    if (!param.second && params.has(key)) {
                        continue
                    }
                    params.put(key, param.first)
                }
            }
        } catch (ignore: Throwable) {}

        try {
            if (supplierParams.isNotEmpty()) {
                for ((key, param) in supplierParams) {
                    if (!param.second && params.has(key)) {
                        continue
                    }
                    params.put(key, param.first.invoke())
                }
            }
        } catch (ignore: Throwable) {}

        try {
            if (removedKeys.isNotEmpty()){
                for ((key,_) in removedKeys){
                    params.remove(key)
                }
            }
        }catch(ignore: Throwable){}


        // 遍历注册的handle列表，顺序根据优先级排序
        // 所有结果返回`accept`时，认为当前事件可以被被上报
        var deny = false
        try {
            // The snapshot lets handlers register or unregister from inside their callbacks
            // without the lock being held during the call.
            val handlerList = lock.withLock { sortedHandlerSet.toList() }
            for (handler in handlerList) {
                val handlerValue = handler.handler
                if(handlerValue.acceptType() == eventType || handlerValue.acceptType() == Int.MAX_VALUE) {
                    val onReceive = handlerValue.onReceive(eventType, eventName, params, basisData)
                    // A DENY does not stop the loop: later handlers still run and see the same,
                    // possibly modified, params.
                    if (onReceive == EventPolicy.DENY) {
                        deny = true
                        ALogger.w("AppLogEventHandler", "$eventName is deny by $handlerValue!")
                    }
                }
            }
        } catch (ingore: Throwable){}


        // If a handler throws, the handlers after it are skipped and the verdict reflects only the
        // DENYs seen so far.
        return if (deny) EventPolicy.DENY else EventPolicy.ACCEPT
    }
    /**
     * Being a data class, its equality uses both fields, but the sorted set orders and
     * deduplicates only through its comparator.
     */
    data class HandlerWrapper(val handler: IEventHandler, val priority: Int)
}
