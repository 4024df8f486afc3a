/*
 * Holds per-instance settings read from Cache when constructed: the selected playlist's type, with
 * defaultType as fallback, its id, and a tab index starting at -1.
 */
package app.fenrelin.helper

import android.content.Context
import app.fenrelin.R
import app.fenrelin.utils.Cache

class AppConfig(private val context: Context) {

    var tubeType: String? = Cache.getSelectedPlaylistParam("type", context.getString(R.string.defaultType))
    var appId: String? = if (Cache.getSelectedPlaylistId() != "") Cache.getSelectedPlaylistId() else ""
    var selectedTab = -1
}
