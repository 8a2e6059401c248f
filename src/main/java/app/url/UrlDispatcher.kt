package app.url

import android.content.Context

/** The server URL stored for each device id. */
class UrlDispatcher(context: Context) {
    private val prefs = context.getSharedPreferences("DeviceUrls", Context.MODE_PRIVATE)

    fun get(deviceId: String): String? = prefs.getString(deviceId, null)

    fun push(deviceId: String, url: String) {
        prefs.edit().putString(deviceId, url).commit()
    }
}
