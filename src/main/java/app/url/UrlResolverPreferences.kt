/*
 * Gives shared access to the private FobApplication preferences file and one editor for it.
 */
package app.url

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences and their editor. */
class UrlResolverPreferences(context: Context) {
    @JvmField val prefs: SharedPreferences = context.getSharedPreferences("FobApplication", Context.MODE_PRIVATE)
    /**
     * Edits stay pending until commit or apply.
     */
    @JvmField val editor: SharedPreferences.Editor = prefs.edit()
}
