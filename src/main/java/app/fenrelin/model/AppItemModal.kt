/*
 * Gson-mapped model of an app list: the outer object holds an optional list of entries, each with
 * ids, a source, per-language titles, tags and feature flags. Gson reads and writes the title
 * backing field directly, skipping its getter, so serializing writes the stored title and never
 * the language fallback.
 */
package app.fenrelin.model

import androidx.media3.common.util.UnstableApi

import app.fenrelin.utils.Cache

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@UnstableApi
class AppItemModal {

    /**
     * Stays null when the JSON has no list key, so it must be null-checked before iterating.
     */
    @SerializedName("list")
    var list: ArrayList<AppItem>? = null

    /**
     * Without a title of its own, an item shows the title of the app's current language, read
     * when the title is.
     */
    class AppItem {

        @SerializedName("appId")
        var appId: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("source")
        var source: String? = null

        @SerializedName("title_ar")
        var title_ar: String? = null

        @SerializedName("title_en")
        var title_en: String? = null

        @SerializedName("infoInApp")
        var infoInApp: String? = null

        @SerializedName("tags")
        var tags: String? = null

        // Picks the title matching the app's current language
        @SerializedName("title")
        var title: String? = null
            get() = field ?: if (Cache.getSelectedLang() == "en") title_en else title_ar

        /**
         * AppItem has a no-argument constructor, so a missing key keeps this false default, while
         * an explicit JSON null sets it to null.
         */
        @SerializedName("active")
        var active: Boolean? = false

        @SerializedName("blocked")
        var blocked: Boolean? = false

        @SerializedName("continues")
        var continues: Boolean? = false

        @SerializedName("haveEnglish")
        var haveEnglish: Boolean? = false

        @SerializedName("isDubbed")
        var isDubbed: Boolean? = false

        @SerializedName("isNew")
        var isNew: Boolean? = false

    }
}
