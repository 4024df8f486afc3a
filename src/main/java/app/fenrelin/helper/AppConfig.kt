package app.fenrelin.helper

import android.content.Context
import app.fenrelin.StringRes
import app.fenrelin.utils.Cache

class AppConfig(private val context: Context) {

    /**
     * Read from Cache once at construction; later cache changes are not picked up.
     */
    var userType: String? = Cache.getSelectedPlaylistParam("type", context.getString(StringRes.defaultType))
    var cachedValue: String? = if (Cache.getSelectedPlaylistId() != "") Cache.getSelectedPlaylistId() else ""
    var selectedIndex = -1
}
