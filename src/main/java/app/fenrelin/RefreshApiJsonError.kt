/*
 * On an API JSON refresh error, dismisses the loading overlay and reports the message under a
 * fixed code.
 */
package app.fenrelin

import app.fenrelin.helper.LoadingOverlay
import app.fenrelin.utils.ErrorReporter

class RefreshApiJsonError(
    private val activity: PlayerActivity
) : Function1<String, Unit> {
    override fun invoke(msg: String) {
        LoadingOverlay.dismissLoading()
        ErrorReporter.report(activity, "1212", msg)
    }
}
