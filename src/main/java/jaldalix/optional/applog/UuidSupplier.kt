/*
 * Returns a new UUID from UUIDUtils on each call, which serves as the per-event event_id supplier.
 */
package jaldalix.optional.applog

import com.bytedance.ttgame.tob.common.host.framework.util.UUIDUtils

internal object UuidSupplier : () -> Any {
    override fun invoke():Any = UUIDUtils.getUUID()
}
