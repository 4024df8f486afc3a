package app.fenrelin

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.util.UnstableApi
import app.fenrelin.model.SeasonItemModal
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    private var seasonList: ArrayList<VideoItemModal.VideoItem>? = null

    private fun loadPlaylist(){
        var PlaylistJson: String? = null
        val pJ = Cache.getPlaylistJson()
        if(!pJ.isNullOrEmpty()){
            try {
                // Parsing here only checks that the cached text is valid JSON; any parse exception
                // drops the cache and leads to the error below instead of a crash in Gson.
                JsonParser.parseString(pJ).a()
                PlaylistJson = pJ
                Log.d("STREAM_APP", "loading playlist from cache")
            }catch (e: Exception){
                // cached JSON that does not parse is treated as missing
            }
        }
        // Both a missing or empty cache and an unparsable one end here: the error is shown and
        // neither seasonList nor playlist is created, so both stay null.
        if(PlaylistJson == null){
            ErrorReporter.showError(this, "4444", getString(R.string.check_internet_connection))
            return
        }
        val list = Gson().fromJson<ArrayList<SeasonItemModal.SeasonItem>>(PlaylistJson, object : TypeToken<ArrayList<SeasonItemModal.SeasonItem>>() {}.type)
        seasonList = ArrayList()
        playlist = ArrayList()
        // Seasons are numbered from 1, so every lookup into list uses season-1; an empty list
        // yields two empty lists rather than null.
        for (season in 1..list.size) {
            val videoItem = object : VideoItemModal.VideoItem() {}
            // A season without a title gets the localized "season" word plus its 1-based number,
            // e.g. season 3 becomes "<season> 3".
            videoItem.title = if(list[season-1].title != null) list[season-1].title else getString(R.string.season) + " " + season
            videoItem.channel = videoItem.title
            videoItem.season = true
            videoItem.continues = list[season-1].continues
            videoItem.info = list[season-1].info
            videoItem.source = list[season-1].source
            seasonList?.add(videoItem)
            // Episodes run from index (or 1 when index is 0) up to episodes inclusive, so index 5
            // with episodes 8 adds episodes 5, 6, 7 and 8. When the start is greater than episodes
            // the range is empty and the season keeps its header but adds no episodes.
            for (episode in (if(list[season-1].index == 0) 1 else list[season-1].index)..list[season-1].episodes) {
                val video = object : VideoItemModal.VideoItem() {}
                video.title = episode.toString()
                video.channel = list[season-1].folder
                video.seasonNo = season
                // episodeNo is the position across all seasons, not within the season: it is read
                // before the add at the end of the loop, so the first video overall gets 0 and the
                // number shown in fullTitle is this value plus 1.
                video.episodeNo = playlist!!.size
                // cacheKey joins the 1-based season and the global position, e.g. season 2 at
                // position 14 gives "2.14".
                video.cacheKey = video.seasonNo.toString() + "." + video.episodeNo
                video.fullTitle = "${seasonList!![season-1].title} - ${getString(R.string.episode)} $episode (${playlist!!.size + 1})"
                video.numberOfEpisodes = list[season-1].episodes
                if(list[season-1].source == "cat" || list[season-1].source == "cb"){
                    // Only arr entries that split into exactly three slash-separated parts are
                    // used; the middle part becomes the file name or episode id. An entry is
                    // picked by containing "/episode", so "/1" also matches "/10" or "/12", and
                    // the first such entry in arr wins.
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                video.url = list[season-1].catbox.replace("FILE_NAME", urlArray[1]+"."+list[season-1].ex)
                        }
                    }
                } else if(list[season-1].source == "pixel") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                video.url = list[season-1].pixel.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "dynamic-arr") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                video.url = list[season-1].customurl?.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "archive-arr") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                video.url = list[season-1].archiveArr?.replace("FOLDER", list[season-1].folder!!)?.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "dynamic") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                video.url = list[season-1].customurl?.replace("FOLDER", list[season-1].folder!!)?.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "oc"){
                    // The oc source builds the URL purely from placeholders; a null space or
                    // folder throws here because of the !! calls.
                    video.url = list[season-1].oc.replace("SPACE", list[season-1].space!!).replace("EPISODE_ID", list[season-1].folder!!).replace("FILE_NAME", episode.toString()+"."+list[season-1].ex)
                } else if(list[season-1].source == "custom"){
                    // With startWithZero, episodes below 10 get one leading zero, e.g. 7 becomes
                    // "07".
                    video.url = list[season-1].customurl?.replace("EPISODE_ID", list[season-1].folder!!)?.replace("FILE_NAME",
                        (if(list[season-1].startWithZero && episode < 10) "0$episode" else episode).toString()+"."+list[season-1].ex)
                } else {
                    // When baseurl is set, _NUMBER_ is replaced first and the result is then
                    // appended after host and folder, so baseurl holds only the file part.
                    if((list[season-1].baseurl != null)){
                        video.url = list[season-1].baseurl?.replace("_NUMBER_", if(list[season-1].startWithZero && episode < 10) "0$episode" else episode.toString())
                        video.url = "https://"+(
                                if(list[season-1].source == "archive") "archive.org/download"
                                else if(list[season-1].source == "tapstore-1") "mirror-1.example/files"
                                else if(list[season-1].source == "tapstore-2") "mirror-2.example/files"
                                else if(list[season-1].source == "tapstore-3") "mirror-3.example/files"
                                else if(list[season-1].source == "tapstore-4") "mirror-4.example/files"
                                else if(list[season-1].source == "tapstore-5") "mirror-5.example/files"
                                else if(list[season-1].source == "tapstore-6") "mirror-6.example/files"
                                else if(list[season-1].source == "tapstore-7") "mirror-7.example/files"
                                else if(list[season-1].source == "tapstore-8") "mirror-8.example/files"
                                else if(list[season-1].source == "tapstore-9") "mirror-9.example/files"
                                else "mirror.example/files")+"/"+list[season-1].folder+"/"+video.url
                    } else {
                        // Seasons with 100 or more episodes pad to three digits when startWithZero
                        // is set: 7 becomes "007" and 42 becomes "042".
                        if(list[season-1].episodes >= 100){
                            video.url = "https://"+(
                                    if(list[season-1].source == "archive") "archive.org/download"
                                    else if(list[season-1].source == "tapstore-1") "mirror-1.example/files"
                                    else if(list[season-1].source == "tapstore-2") "mirror-2.example/files"
                                    else if(list[season-1].source == "tapstore-3") "mirror-3.example/files"
                                    else if(list[season-1].source == "tapstore-4") "mirror-4.example/files"
                                    else if(list[season-1].source == "tapstore-5") "mirror-5.example/files"
                                    else if(list[season-1].source == "tapstore-6") "mirror-6.example/files"
                                    else if(list[season-1].source == "tapstore-7") "mirror-7.example/files"
                                    else if(list[season-1].source == "tapstore-8") "mirror-8.example/files"
                                    else if(list[season-1].source == "tapstore-9") "mirror-9.example/files"
                                    else "mirror.example/files")+"/"+list[season-1].folder+"/"+(if(list[season-1].startWithZero && episode < 10) "00$episode" else if(list[season-1].startWithZero && episode < 100) "0$episode" else episode).toString()+"."+list[season-1].ex
                        } else {
                            video.url = "https://"+(
                                    if(list[season-1].source == "archive") "archive.org/download"
                                    else if(list[season-1].source == "tapstore-1") "mirror-1.example/files"
                                    else if(list[season-1].source == "tapstore-2") "mirror-2.example/files"
                                    else if(list[season-1].source == "tapstore-3") "mirror-3.example/files"
                                    else if(list[season-1].source == "tapstore-4") "mirror-4.example/files"
                                    else if(list[season-1].source == "tapstore-5") "mirror-5.example/files"
                                    else if(list[season-1].source == "tapstore-6") "mirror-6.example/files"
                                    else if(list[season-1].source == "tapstore-7") "mirror-7.example/files"
                                    else if(list[season-1].source == "tapstore-8") "mirror-8.example/files"
                                    else if(list[season-1].source == "tapstore-9") "mirror-9.example/files"
                                    else "mirror.example/files")+"/"+list[season-1].folder+"/"+(if(list[season-1].startWithZero && episode < 10) "0$episode" else episode).toString()+"."+list[season-1].ex
                        }
                    }
                }
                // Every episode is added even when no branch set a URL, so video.url can remain
                // unset for entries whose arr had no match or was empty.
                playlist?.add(video)
            }
        }
    }

}
