package tv.athena.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Parses JSON text into the type a caller asks for, with Gson.
 */
object JsonParser {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, type: Type): T = gson.fromJson(json, type)
}
