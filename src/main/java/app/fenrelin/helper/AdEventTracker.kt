/*
 * Sends fire-and-forget GET requests that count ad impressions and app clicks on the server named
 * by the global params' dbDomain, and reads the Play install referrer once. Each send is gated by
 * a global params flag, and Volley responses and errors are dropped, except that a successful
 * click response marks that app as clicked in Cache. The referrer client is kept in the companion
 * so the listener can read and close it, so checkInstallReferrer must run before the listener's
 * callback.
 */
package app.fenrelin.helper

import android.content.Context
import android.net.Uri
import app.fenrelin.utils.Analytics
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.android.volley.Request
import com.android.volley.VolleyError

abstract class AdEventTracker {
    companion object {
        private lateinit var referrerClient: InstallReferrerClient

        /**
         * Skipped once first_opn_2 is saved, which happens only on an OK setup response, so a
         * failed or unsupported setup lets the next call try again.
         */
        fun checkInstallReferrer(ctx: Context) {
            if (Cache.getBoolean("first_opn_2", false)) {
                return
            }

            referrerClient = InstallReferrerClient.newBuilder(ctx).build()
            referrerClient.startConnection(InstallReferrerListener())
        }

        fun insertAdImpression(ctx: Context, appId: String, floor: String) {
            if (!MyApp.getGlobalParams().insertAdImpressions) {
                return
            }
            try {
                // appId and floor are appended to the query as given, without encoding.
                val reqUrl = "https://" + MyApp.getGlobalParams().dbDomain + "/api/insert/ad_impressions.php?appid=" + appId + "&floor=" + floor
                VolleySingleton.getInstance(ctx).addRequest(
                    CharsetStringRequest(
                        Request.Method.GET,
                        reqUrl,
                        { r -> ignoreResponse(r) },
                        { e -> ignoreError(e) },
                    )
                )
            } catch (e: Exception) {
                // Any exception while building or queuing the request is dropped, so that
                // impression is not sent and is not retried.
                return
            }
        }

        fun insertAppClick(ctx: Context, appId: String) {
            if (!MyApp.getGlobalParams().insertAppClick) {
                return
            }

            val cacheKey = "click_" + appId

            // A click per appId is sent only until the server answers once, because the flag is
            // saved in recordClick; a failed request leaves it unset, and calls made before the
            // first answer all send.
            if (Cache.getBoolean(cacheKey, false)) {
                return
            }

            try {
                val reqUrl = "https://" + MyApp.getGlobalParams().dbDomain + "/api/insert/app_click.php?appid=" + appId
                VolleySingleton.getInstance(ctx).addRequest(
                    CharsetStringRequest(
                        Request.Method.GET,
                        reqUrl,
                        { r -> recordClick(appId, r) },
                        { e -> ignoreClickError(e) },
                    )
                )
            } catch (e: Exception) {
                return
            }
        }

        private fun ignoreResponse(response: String) {
        }

        private fun ignoreError(error: VolleyError) {
        }

        private fun recordClick(appId: String, response: String) {
            val cacheKey = "click_" + appId
            Cache.saveBoolean(cacheKey, true)
        }

        private fun ignoreClickError(error: VolleyError) {
        }

        class InstallReferrerListener : InstallReferrerStateListener {

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Saved before reading the referrer, so an exception below still stops
                            // later launches from asking again.
                            Cache.saveBoolean("first_opn_2", true)
                            val response: ReferrerDetails = referrerClient.installReferrer
                            // The raw referrer string is prefixed with a URL so Uri.parse reads it
                            // as a query; for example utm_source=a&utm_medium=b gives query
                            // parameters utm_source and utm_medium.
                            val referrerUrl = "https://play.google.com?" + response.installReferrer
                            val parsedUrl = Uri.parse(referrerUrl)
                            Analytics.trackReferrer(parsedUrl)
                        } catch (e: Exception) {
                        }
                    }
                }
                // Ended whatever the response, so the referrer service does not stay bound.
                referrerClient.endConnection()
            }

            /**
             * Nothing reconnects here, and first_opn_2 stays unsaved, so the referrer is only read
             * when checkInstallReferrer runs again.
             */
            override fun onInstallReferrerServiceDisconnected() {
            }
        }
    }
}
