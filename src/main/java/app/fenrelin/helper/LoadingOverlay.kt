/*
 * Shows one shared, non-cancelable progress dialog with a spinner and a message, held in the
 * companion so any caller can close it with dismissLoading. showLoading does nothing while a
 * dialog is held, so the first message stays until the overlay is dismissed.
 */
package app.fenrelin.helper

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

abstract class LoadingOverlay {
    companion object {
        private var dialog: AlertDialog? = null

        fun dismissLoading() {
            try {
                // Does nothing when no overlay is shown; exceptions from dismiss are swallowed, and
                // the overlay is forgotten either way, so the next showLoading shows a new one.
                if (dialog != null) {
                    dialog?.dismiss()
                }
            } catch (e: Exception) {
            } finally {
                dialog = null
            }
        }

        fun showLoading(context: Context?, message: String?) {
            if (dialog == null) {
                val pLayout = LinearLayout(context)
                pLayout.orientation = LinearLayout.HORIZONTAL
                pLayout.setPadding(30, 30, 30, 30)
                pLayout.gravity = Gravity.CENTER

                // The same params object goes to the row and the progress bar; a fresh one is made
                // for the text.
                var params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER

                pLayout.layoutParams = params

                val pBar = ProgressBar(context)
                pBar.isIndeterminate = true
                // Right padding of 30 puts space between the spinner and the text.
                pBar.setPadding(0, 0, 30, 0)
                pBar.layoutParams = params

                params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER

                val tView = TextView(context)
                tView.text = message
                tView.textSize = 20f
                tView.layoutParams = params

                pLayout.addView(pBar)
                pLayout.addView(tView)

                val builder = AlertDialog.Builder(context)
                // Back presses and outside taps cannot close it, so dismissLoading is the only way
                // to remove it.
                builder.setCancelable(false)
                builder.setView(pLayout)

                dialog = builder.create()
                dialog!!.show()

                // Window size is set after show so the dialog wraps the row instead of keeping the
                // default dialog width.
                if (dialog!!.window != null) {
                    val layoutParams = WindowManager.LayoutParams()
                    layoutParams.copyFrom(dialog!!.window!!.attributes)
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    dialog!!.window!!.attributes = layoutParams
                }
            }
        }
    }
}
