package app.fenrelin.model

import com.google.gson.annotations.SerializedName as c

import java.util.ArrayList

class SeasonItemModal {

    /**
     * key defaults to "" so it can be left out when building an Ids; id and ep are required.
     */
    data class Ids(val id: String, val key: String = "", val ep: Int)

    open class SeasonItem {
        @c("startWithZero")
        var startWithZero: Boolean = false

        @c("episodes")
        var episodes: Int = 0

        @c("index")
        var index: Int = 0

        @c("title")
        var title: String? = null

        @c("link")
        var link: String? = null

        @c("source")
        var source: String? = null

        @c("folder")
        var folder: String? = null

        @c("baseurl")
        var baseurl: String? = null

        @c("space")
        var space: String? = null

        @c("ids")
        var ids: ArrayList<Ids>? = null

        @c("arr")
        var arr: ArrayList<String>? = null

        /**
         * Defaults to "mp4" but is nullable, so an explicit null replaces the default.
         */
        @c("ex")
        var ex: String? = "mp4"

        @c("info")
        var info: String = ""

        @c("continues")
        var continues: Boolean? = false

        @c("customurl")
        var customurl: String? = ""

        /**
         * These templates hold uppercase tokens (FOLDER, EPISODE_ID, FILE_NAME, SPACE). Nothing in
         * this class fills them in.
         */
        @c("archive_arr")
        var archiveArr: String? = "https://archive.org/download/FOLDER/EPISODE_ID"

        @c("catbox")
        var catbox: String = "https://files.catbox.moe/FILE_NAME"

        @c("pixel")
        var pixel: String = "https://pixeldrain.com/api/file/EPISODE_ID"

        /**
         * Only this template uses all three tokens SPACE, EPISODE_ID and FILE_NAME.
         */
        @c("oc")
        var oc: String = "https://SPACE.digitaloceanspaces.com/EPISODE_ID/FILE_NAME"
    }
}
