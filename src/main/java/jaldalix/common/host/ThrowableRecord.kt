/*
 * Pairs a throwable with its time so records sort oldest first.
 */
package jaldalix.common.host

import java.io.Serializable

class ThrowableRecord(@JvmField val throwable: Throwable, @JvmField val time: Long) : Serializable, Comparable<ThrowableRecord?> {

        override fun compareTo(other: ThrowableRecord?): Int {
            // A null record sorts before any real record.
            return if (other != null) compareTime(time, other.time) else 1
        }

        companion object {
            fun compareTime(a: Long, b: Long): Int {
                return if (a < b) -1 else if (a == b) 0 else 1
            }
        }

    }
