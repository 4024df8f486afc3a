/*
 * Wraps Firebase Analytics for events and user properties. Every method ends in logEvent or
 * setUserProperty, and these fetch the instance again on each call. setUserIds stores the playlist
 * and the tube type as two separate user properties.
 */
package app.fenrelin.utils

import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

abstract class Analytics {
    companion object {
        // Null when Firebase could not be set up, so every call below is then skipped.
        private fun analytics(): FirebaseAnalytics? =
            try {
                MyApp.getFirebaseAnalytics()
            } catch (e: Exception) {
                null
            }

        fun trackReferrer(uri: Uri) {
            val bundle = Bundle()
            // Each query parameter becomes a string parameter, so a referrer ending in
            // ?source=a&medium=b logs install_referrer with source=a and medium=b.
            for (name in uri.queryParameterNames) {
                bundle.putString(name, uri.getQueryParameter(name))
            }
            logEvent("install_referrer", bundle)
        }

        fun logEvent(name: String, bundle: Bundle? = null) {
            analytics()?.logEvent(name, bundle)
        }

        fun logAppSelected(id: String) {
            logEvent("app_selected", Bundle().apply { putString("app_id", id) })
        }

        fun setUserIds(playlist: String, type: String) {
            setUserProperty("playlist", playlist)
            setUserProperty("tube_type", type)
        }

        fun setUserProperty(name: String, value: String) {
            analytics()?.setUserProperty(name, value)
        }
    }
}
