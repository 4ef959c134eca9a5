package com.bytedance.ttgame.tob.common.host.base.api.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keyed event bus that keeps the last message per type, so sticky listeners registered later
 * receive it at once.
 */
object MessageHub {
    private val listenersMap = ConcurrentHashMap<String, CopyOnWriteArrayList<(Any) -> Unit>>()
    private val cachedEventMap = ConcurrentHashMap<String, Any>()

    /**
     * post event with specified type and message.
     * If no message is specified, Unit will be used as the message.
     */
    fun postMessage(
        messageType: String,
        message: Any = Unit
    ) {
        // post the same event type repeatedly will update the last message,
        // so we only need to store a message for each messageType
        cachedEventMap[messageType] = message
        // A listener that throws is skipped without stopping delivery to the others.
        listenersMap[messageType]?.forEach {
            runCatching {
                it(message)
            }
        }
    }

    @Synchronized
    fun registerListener(
        messageType: String,
        sticky: Boolean = true,
        listener: (Any) -> Unit
    ) {
        // The same listener instance is registered only once per type; a new lambda with the same
        // body counts as a different listener.
        if (listenersMap[messageType]?.contains(listener) == true) {
            return
        }
        if (listenersMap[messageType] == null) {
            listenersMap[messageType] = CopyOnWriteArrayList()
        }
        listenersMap[messageType]?.add(listener)
        if (!sticky) {
            return
        }
        // A sticky listener receives only the most recent cached message, and only if one was
        // posted before registration.
        cachedEventMap[messageType]?.let {
            runCatching {
                listener(it)
            }
        }
    }

    @Synchronized
    fun unregisterListener(
        messageType: String,
        listener: (Any) -> Unit
    ) {
        if (listenersMap[messageType]?.contains(listener) == true) {
            listenersMap[messageType]?.remove(listener)
        }
        // Empty lists are dropped so the map holds only types that still have listeners; the
        // cached message is kept.
        if (listenersMap[messageType]?.isEmpty() == true) {
            listenersMap.remove(messageType)
        }
    }
}
