/*
 * Receives an advertising ID and, only when it is non-null, sets it as both the OneSignal external
 * user ID and the Firebase Analytics user ID. It also tags the app version, tube type and
 * playlist. Exceptions are swallowed.
 */
package app.fenrelin

import android.util.Log
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils
import com.onesignal.OneSignal

class InitOneSignalCallback : Function1<String?, Unit> {
    override fun invoke(adId: String?) {
        try {
            Log.d("TAP_STORE", "AD_ID: " + adId)
            adId?.let {
                OneSignal.setExternalUserId(it)
                OneSignal.sendTag("app_version", Utils.getAppVersion())
                OneSignal.sendTag("tube_type", MyApp.getHelper()?.tubeType)
                OneSignal.sendTag("playlist", MyApp.getHelper()?.appId)
                MyApp.getFirebaseAnalytics().setUserId(adId)
            }
        } catch (e: Exception) {
        }
    }
}
