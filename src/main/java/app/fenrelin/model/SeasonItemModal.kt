/*
 * Gson-mapped season description: an episode count with a startWithZero flag, per-episode ids,
 * source and folder names, and URL templates. Other code must replace the uppercase tokens in
 * those templates, such as FOLDER, EPISODE_ID, FILE_NAME and SPACE, since nothing here does.
 * SeasonItem has a no-argument constructor, so a season whose JSON omits a template keeps the
 * default pattern.
 */
package app.fenrelin.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class SeasonItemModal {

    /**
     * Gson builds this class without calling its constructor, so the empty default for key applies
     * only when Kotlin code creates it; a JSON entry without key leaves it null.
     */
    data class Ids(val id: String, val key: String = "", val ep: Int)

    open class SeasonItem {
        @SerializedName("startWithZero")
        var startWithZero: Boolean = false

        @SerializedName("episodes")
        var episodes: Int = 0

        @SerializedName("index")
        var index: Int = 0

        @SerializedName("title")
        var title: String? = null

        @SerializedName("link")
        var link: String? = null

        @SerializedName("source")
        var source: String? = null

        @SerializedName("folder")
        var folder: String? = null

        @SerializedName("baseurl")
        var baseurl: String? = null

        @SerializedName("space")
        var space: String? = null

        @SerializedName("ids")
        var ids: ArrayList<Ids>? = null

        @SerializedName("arr")
        var arr: ArrayList<String>? = null

        @SerializedName("ex")
        var ex: String? = "mp4"

        @SerializedName("info")
        var info: String = ""

        @SerializedName("continues")
        var continues: Boolean? = false

        @SerializedName("customurl")
        var customurl: String? = ""

        @SerializedName("archive_arr")
        var archiveArr: String? = "https://archive.org/download/FOLDER/EPISODE_ID"

        @SerializedName("catbox")
        var catbox: String = "https://files.catbox.moe/FILE_NAME"

        @SerializedName("pixel")
        var pixel: String = "https://pixeldrain.com/api/file/EPISODE_ID"

        @SerializedName("oc")
        var oc: String = "https://SPACE.digitaloceanspaces.com/EPISODE_ID/FILE_NAME"
    }
}
