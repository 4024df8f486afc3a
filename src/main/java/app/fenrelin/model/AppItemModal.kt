package app.fenrelin.model

import androidx.media3.common.util.UnstableApi

import app.fenrelin.utils.Cache

import com.google.gson.annotations.SerializedName as c

import java.util.ArrayList

/**
 * Every field is nullable or has a default, so an instance with no values set is still valid.
 */
@UnstableApi
class AppItemModal {

    @c("list")
    var list: ArrayList<AppItem>? = null

    /**
     * Without a title of its own, an item shows the title of the app's current language, read
     * when the title is.
     */
    class AppItem {

        @c("appId")
        var appId: String? = null

        @c("type")
        var type: String? = null

        @c("source")
        var source: String? = null

        @c("title_ar")
        var title_ar: String? = null

        @c("title_en")
        var title_en: String? = null

        @c("infoInApp")
        var infoInApp: String? = null

        @c("tags")
        var tags: String? = null

        // Picks the title matching the app's current language
        @c("title")
        var title: String? = null
            get() = field ?: if (Cache.getSelectedLang() == "en") title_en else title_ar

        /**
         * These Boolean? flags default to false but may still be set to null, so readers must
         * handle null.
         */
        @c("active")
        var active: Boolean? = false

        @c("blocked")
        var blocked: Boolean? = false

        @c("continues")
        var continues: Boolean? = false

        @c("haveEnglish")
        var haveEnglish: Boolean? = false

        @c("isDubbed")
        var isDubbed: Boolean? = false

        @c("isNew")
        var isNew: Boolean? = false

    }
}
