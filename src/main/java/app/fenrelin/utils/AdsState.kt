package app.fenrelin.utils

abstract class AdsState {
    companion object {
        /**
         * Counts the player's 5-second ticks; the important alert shows once it passes
         * DELAY_ALERT, and both counters reset after the alert was shown more than MAX_COUNT times.
         */
        var COUNTER_TIME_IN_APP = 0
        var ALERT_COUNTER = 0
        const val MAX_COUNT = 3
        const val DELAY_ALERT = 180

        // Buffering rounds seen by the waiting panel; it picks which of the three messages shows.
        var waitingCounter = 0

        // The last playlist index the player's controls reacted to; null until the first one.
        var lastShownIndex: Int? = null

        private var showAd = false

        fun shouldShowAd(): Boolean = showAd

        fun setShowAd(show: Boolean) {
            showAd = show
        }

        /**
         * 50000 ms is 50 s.
         */
        fun getMaxBufferMs(): Int = 50000

        // Ten minutes between interstitial loads.
        fun getInterstitialIntervalMs(): Long = 10 * 60 * 1000L

        /**
         * The in-app update request code; see AppUpdateCallback.
         */
        fun getRequestCode(): Int = 1001

        private fun apiUrl(): String {
            val params = MyApp.getGlobalParams()
            return "https://${params.apiDomain}/${params.apiVersion}"
        }

        fun globalParamsUrl(): String = "${apiUrl()}/global_params.json"

        fun appsUrl(): String = "${apiUrl()}/apps.json"

        fun faqUrl(): String = "${apiUrl()}/faq.json"

        fun playlistUrl(id: String): String = "${apiUrl()}/playlists/$id.json"

        fun getImageUrl(id: String?): String {
            val params = MyApp.getGlobalParams()
            return "https://${params.apiImages}/${params.apiVersion}/images/$id.jpg"
        }
    }
}
