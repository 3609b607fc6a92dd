/*
 * Serialises a list to a JSONArray of strings, keeping list order. An empty list gives an empty
 * array.
 */
package app.json

import org.json.JSONArray

object JsonUtils {
    /**
     * Each element is stored as its toString text, which Card.parse and DealtCard.parse read back.
     */
    fun toJsonArray(items: List<Any>): JSONArray {
        val array = JSONArray()
        for (item in items) array.put(item.toString())
        return array
    }
}
