/*
 * Deserializes a JSON tree into plain Kotlin collections so it can be read as Map<String, Any>. A
 * recursive converter maps arrays to lists, objects to LinkedTreeMap and primitives to Boolean,
 * String, Long or Double. deserialize only casts the top-level result.
 */
package app.network.parsers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import java.lang.reflect.Type

open class GsonTypeHandler : JsonDeserializer<Map<String, Any>> {

    /**
     * Recursion depth equals the nesting depth of the JSON. A JSON null becomes a null entry, and
     * LinkedTreeMap keeps the object's key order.
     */
    private fun toJavaObject(json: JsonElement): Any? {
        return when {
            json.isJsonArray -> {
                val list = mutableListOf<Any?>()
                for (e in json.asJsonArray) {
                    list.add(toJavaObject(e))
                }
                list
            }
            json.isJsonObject -> {
                val map = LinkedTreeMap<String, Any?>()
                val entrySet = json.asJsonObject.entrySet()
                for ((k, v) in entrySet) {
                    map[k] = toJavaObject(v)
                }
                map
            }
            json.isJsonPrimitive -> {
                val prim = json.asJsonPrimitive
                when {
                    prim.isBoolean -> prim.asBoolean
                    prim.isString -> prim.asString
                    prim.isNumber -> {
                        // Whole numbers become Long, everything else stays Double
                        val num = prim.asNumber
                        // Example: 3.0 gives a value of 3.0 and a toLong of 3, which are equal, so
                        // it becomes Long 3. For 2.5 the value is 2.5 against 2.0, so it stays
                        // Double 2.5.
                        if (num.toDouble() == num.toLong().toDouble())
                            num.toLong()
                        else
                            num.toDouble()
                    }
                    else -> null
                }
            }
            else -> {
                null
            }
        }
    }

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): Map<String, Any> {
        // Only a top-level JSON object yields a map. An array or primitive makes this cast throw
        // ClassCastException, and a JSON null fails as well because the target type is not
        // nullable.
        return toJavaObject(json) as Map<String, Any>
    }
}
