/*
 * Config item db_delay_interval, with id 23 in the sdk_usage category, whose value is the mutable
 * interval. candidates lists the offered choices, but interval is not checked against them. JSON
 * conversion and params filling are delegated to shared helpers.
 */
package jaldalix.optional.applog

import org.json.JSONObject

class DelayIntervalConfig(var interval:Long) : ConfigItem {
    override fun key(): String = "db_delay_interval"

    override fun id(): Int = 23

    override fun candidates(): List<Int> = listOf(0, 1000, 10000, 60000, 300000, 1200000, 3600000, 21600000)

    override fun category(): String = "sdk_usage"

    override fun value():Any = interval

    override fun toJson(): JSONObject = ConfigSerializer.JsonConverter.toJson(this)

    override fun keyList(): List<String> = ConfigItem.DefaultImpls.keyList()

    override fun fillParams(params: JSONObject) = ConfigItem.DefaultImpls.fillParams(this, params)
}
