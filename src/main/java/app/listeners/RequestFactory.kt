/*
 * Logs a line against the source class, then returns a fresh, empty JSON object for the caller to
 * fill in.
 */
package app.listeners

import com.dorteren.smartinsta.MyApplication
import com.google.gson.JsonObject

object RequestFactory {
    // Logs the request about to be built and gives its empty JSON body
    fun create(logger: MyApplication.AppLogger, source: Class<*>, text: String): JsonObject {
        logger.log(source, text)
        return JsonObject()
    }
}
