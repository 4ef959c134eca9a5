/*
 * Receives a named event with its parameters as a JSON object.
 */
package jaldalix.optional.aweme

import org.json.JSONObject

interface EventReporter {
    fun onEvent(event: String, params: JSONObject)
}
