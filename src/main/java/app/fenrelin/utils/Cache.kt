/*
 * Persists app state as key/value pairs in MyApp's shared preferences. The static helpers here
 * write with apply and read with fixed defaults. Per-playlist data, such as seek state, episode
 * completion and the playlist body, is keyed by the selected playlist id followed by a colon. So
 * saveSelectedPlaylistId must run first for those reads and writes to land under the right
 * playlist. Favorites are kept twice, as a comma-separated id string in preferences and as the
 * AppItem list in MyApp, and addFavorite and removeFavorite update both together.
 */
package app.fenrelin.utils

import app.fenrelin.model.AppItemModal.AppItem

abstract class Cache {
    companion object {
        fun saveInt(key: String, value: Int) { MyApp.getPrefs().edit()?.putInt(key, value)?.apply() }
        fun saveLong(key: String, value: Long) { MyApp.getPrefs().edit()?.putLong(key, value)?.apply() }
        fun saveFaqList(value: String) { MyApp.getPrefs().edit()?.putString("faq_list", value)?.apply() }
        fun saveGlobalParams(value: String) { MyApp.getPrefs().edit()?.putString("global_params", value)?.apply() }
        fun saveBoolean(key: String, value: Boolean) { MyApp.getPrefs().edit()?.putBoolean(key, value)?.apply() }
        /**
         * The flag is stored per selected playlist, so the same episode number can be done in one
         * playlist and not in another; isEpisodeDone reads it back with false as the default.
         */
        fun setEpisodeDone(episode: Int, isDone: Boolean = true) { MyApp.getPrefs().edit()?.putBoolean("${getSelectedPlaylistId()}:v_isdone_${episode}", isDone)?.apply() }
        fun saveSelectedLang(lang: String) { MyApp.getPrefs().edit()?.putString("selected_lang", lang)?.apply() }
        /**
         * Each of the four values is written by its own edit and apply under the selected
         * playlist's prefix; the getSeek methods read them back, and -1 marks that no position was
         * saved.
         */
        fun saveSeekState(season: Int, episode: Int, position: Int, time: Long) {
            MyApp.getPrefs().edit()?.putLong("${getSelectedPlaylistId()}:v_seek_time", time)?.apply()
            MyApp.getPrefs().edit()?.putInt("${getSelectedPlaylistId()}:v_seek_position", position)?.apply()
            MyApp.getPrefs().edit()?.putInt("${getSelectedPlaylistId()}:v_seek_season", season)?.apply()
            MyApp.getPrefs().edit()?.putInt("${getSelectedPlaylistId()}:v_seek_episode", episode)?.apply()
        }

        /**
         * Stored under the given id; getPlaylist reads only the entry whose id matches the
         * currently selected playlist id.
         */
        fun savePlaylist(appId: String, value: String) { MyApp.getPrefs().edit()?.putString("$appId:playlist", value)?.apply() }
        fun saveSelectedPlaylistId(playlist: String) { MyApp.getPrefs().edit()?.putString("selected_playlist_id", playlist)?.apply() }
        /**
         * The param name is appended to a shared prefix, so saving "title" writes the key
         * selected_playlist_title, which getSelectedPlaylistParam reads back.
         */
        fun saveSelectedPlaylistParam(param: String, value: String) { MyApp.getPrefs().edit()?.putString("selected_playlist_$param", value)?.apply() }

        /**
         * Nothing is saved if the id, or the id with "_ar" or "_en" appended, is already in the
         * favorite items, so duplicates are skipped by checking memory rather than the stored list.
         */
        fun addFavorite(app: AppItem) {
            // Also matches the "_ar" and "_en" variants of the id
            val found = MyApp.getFavoriteItems().find {
                it.appId == app.appId
                        || it.appId + "_ar" == app.appId
                        || it.appId + "_en" == app.appId
            }
            if (found != null) return

            // New ids are prepended, so the stored string lists the newest favorite first: adding
            // b to "a" stores "b,a".
            val favoriteList = getFavoriteList()
            if (favoriteList == "")
                MyApp.getPrefs().edit()?.putString("favorite_list", app.appId)?.apply()
            else
                MyApp.getPrefs().edit()?.putString("favorite_list", app.appId + "," + favoriteList)?.apply()

            MyApp.getFavoriteItems().add(app)
        }

        /**
         * Returns the count read before any increment: with 3 stored, a call with increment true
         * saves 4 and returns 3. With increment false the same value is written back, which also
         * creates the key at 0 on first use.
         */
        fun incrementClickCount(increment: Boolean = false): Int {
            val clickApp: Int = getInt("clickApp", 0)
            MyApp.getPrefs().edit()?.putInt("clickApp", if (increment) clickApp + 1 else clickApp)?.apply()
            return clickApp
        }

        fun getAppsList(): String? = MyApp.getPrefs().getString("apps_list", null)
        fun getBoolean(key: String, defaultValue: Boolean): Boolean = MyApp.getPrefs().getBoolean(key, defaultValue)
        fun getInt(key: String, defaultValue: Int): Int = MyApp.getPrefs().getInt(key, defaultValue)
        fun getLong(key: String): Long = MyApp.getPrefs().getLong(key, 0)
        fun getFaqList(): String? = MyApp.getPrefs().getString("faq_list", null)
        fun getFavoriteList(): String? = MyApp.getPrefs().getString("favorite_list", "")
        /**
         * Uses the same read-then-write pattern as incrementClickCount, under its own key.
         */
        fun incrementFirstOpenCount(increment: Boolean = false): Int {
            val count: Int = getInt("first_open_2", 0)
            MyApp.getPrefs().edit()?.putInt("first_open_2", if (increment) count + 1 else count)?.apply()
            return count
        }

        fun getGlobalParams(): String? = MyApp.getPrefs().getString("global_params", null)
        fun isEpisodeDone(episode: Int) = getBoolean("${getSelectedPlaylistId()}:v_isdone_${episode}", false)
        fun getSelectedLang(): String? = MyApp.getPrefs().getString("selected_lang", "")
        fun getSeekEpisode(): Int = getInt("${getSelectedPlaylistId()}:v_seek_episode", 0)
        /**
         * Defaults to -1 rather than 0, so a caller can tell a missing position from position 0.
         */
        fun getSeekPosition(): Int = getInt("${getSelectedPlaylistId()}:v_seek_position", -1)
        fun getSeekSeason(): Int = getInt("${getSelectedPlaylistId()}:v_seek_season", 0)
        /**
         * getLong falls back to 0, so an unsaved seek time reads as 0.
         */
        fun getSeekTime(): Long = getLong("${getSelectedPlaylistId()}:v_seek_time")
        fun getPlaylist(): String? = MyApp.getPrefs().getString("${getSelectedPlaylistId()}:playlist", null)
        fun getSelectedPlaylistId(): String? = MyApp.getPrefs().getString("selected_playlist_id", "")
        fun getSelectedPlaylistParam(param: String, def: String = ""): String? = MyApp.getPrefs().getString("selected_playlist_$param", def)

        /**
         * The match allows language suffixes; the held item that matched is the one removed.
         */
        fun removeFavorite(app: AppItem) {
            val found = MyApp.getFavoriteItems().find {
                it.appId == app.appId
                        || it.appId + "_ar" == app.appId
                        || it.appId + "_en" == app.appId
            }
            if (found != null) {
                MyApp.getFavoriteItems().remove(found)
                // The stored list is rebuilt from the favorite items, so it keeps only ids held in
                // memory; an empty stored list is left empty.
                if (getFavoriteList() != "")
                    MyApp.getPrefs().edit()?.putString("favorite_list", MyApp.getFavoriteItems().map { it.appId }.joinToString(","))?.apply()
            }
        }

        /**
         * Only the stored string is cleared; the in-memory favorite items are untouched, so
         * addFavorite still skips ids they hold.
         */
        fun clearFavorites() { MyApp.getPrefs().edit()?.putString("favorite_list", "")?.apply() }
        fun saveAppsList(value: String) { MyApp.getPrefs().edit()?.putString("apps_list", value)?.apply() }
    }
}
