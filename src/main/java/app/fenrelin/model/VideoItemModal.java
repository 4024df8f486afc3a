/*
 * Maps a JSON object whose list key holds VideoItem entries onto mutable classes that Gson fills
 * through their no-argument constructors. VideoItem is a flat set of optional text fields, boxed
 * numbers and flags with plain getters and setters. None of them validates or links values, so
 * seasonNo, episodeNo and numberOfEpisodes can disagree freely. Field initializers supply defaults
 * only for keys the JSON leaves out.
 */
package app.fenrelin.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * JSON model for a video list payload. Each serialized key comes from the SerializedName
 * annotation, not from the Java field name.
 */
public final class VideoItemModal {

    /**
     * Fields without an initializer, such as title, file, url, channel, source and info, stay null
     * when the key is missing, so callers must null-check them before use.
     */
    public static class VideoItem{

        @SerializedName("title")
        private String title ;

        @SerializedName("file")
        private String file ;

        /**
         * drawable has no default, so getDrawable returns null for a missing key, and
         * auto-unboxing it to int would then throw NullPointerException.
         */
        @SerializedName("drawable")
        private Integer drawable  ;

        @SerializedName("image")
        private String image ;

        @SerializedName("url")
        private String url ;

        @SerializedName("subTitle")
        private String subTitle ;

        @SerializedName("fullTitle")
        private String fullTitle ;

        /**
         * type starts as "video" and keeps that value only if the JSON omits the key. An explicit
         * JSON null replaces it with null, so a comparison written as "video".equals(getType())
         * does not throw in that case.
         */
        @SerializedName("type")
        private String type = "video" ;


        /**
         * season and continues default to false, but they are Boolean objects, so a JSON null
         * still leaves them null.
         */
        @SerializedName("season")
        private Boolean season = false ;

        @SerializedName("continues")
        private Boolean continues = false ;

        /**
         * The three counters default to 0 for a missing key. For example, JSON with only a title
         * gives seasonNo 0, episodeNo 0 and numberOfEpisodes 0, the same as an explicit 0, so 0
         * cannot signal absence.
         */
        @SerializedName("seasonNo")
        private Integer seasonNo = 0 ;

        @SerializedName("episodeNo")
        private Integer episodeNo = 0 ;

        @SerializedName("numberOfEpisodes")
        private Integer numberOfEpisodes = 0 ;

        /**
         * cacheKey starts as an empty, non-null string rather than null, unlike the other text
         * fields.
         */
        @SerializedName("cacheKey")
        private String cacheKey = "" ;

        @SerializedName("channel")
        private String channel ;

        @SerializedName("source")
        private String source ;

        @SerializedName("info")
        private String info;


        public final String getCacheKey() {
            return cacheKey;
        }

        public final void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public final String getInfo() {
            return info;
        }

        public final void setInfo(String info) {
            this.info = info;
        }

        public final String getSource() {
            return source;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final String getChannel() {
            return channel;
        }

        public final void setChannel(String channel) {
            this.channel = channel;
        }

        public final Integer getNumberOfEpisodes() {
            return numberOfEpisodes;
        }

        public final void setNumberOfEpisodes(Integer numberOfEpisodes) {
            this.numberOfEpisodes = numberOfEpisodes;
        }

        public final Boolean getSeason() {
            return season;
        }

        public final void setSeason(Boolean season) {
            this.season = season;
        }

        public final Boolean getContinues() {
            return continues;
        }

        public final void setContinues(Boolean continues) {
            this.continues = continues;
        }

        public final Integer getEpisodeNo() {
            return episodeNo;
        }

        public final void setEpisodeNo(Integer episodeNo) {
            this.episodeNo = episodeNo;
        }

        public final Integer getSeasonNo() {
            return seasonNo;
        }

        public final void setSeasonNo(Integer seasonNo) {
            this.seasonNo = seasonNo;
        }

        public final String getType() {
            return type;
        }

        public final void setType(String type) {
            this.type = type;
        }

        public final String getFullTitle() {
            return fullTitle;
        }

        public final void setFullTitle(String fullTitle) {
            this.fullTitle = fullTitle;
        }

        public final Integer getDrawable() {
            return drawable;
        }

        public final void setDrawable(Integer drawable) {
            this.drawable = drawable;
        }

        public final String getSubTitle() {
            return subTitle;
        }

        public final void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getImage() {
            return image;
        }

        public final void setImage(String image) {
            this.image = image;
        }

        public final String getFile() {
            return file;
        }

        public final void setFile(String file) {
            this.file = file;
        }

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * Null when the JSON has no list key; otherwise Gson builds an ArrayList because that is the
     * declared type.
     */
    @SerializedName("list")
    private ArrayList<VideoItem> list ;

    public final ArrayList<VideoItem> getList() {
        return list;
    }

    public final void setList(ArrayList<VideoItem> list) {
        this.list = list;
    }

    public VideoItemModal() {
    }
}
