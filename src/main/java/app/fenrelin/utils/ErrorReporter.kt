/*
 * Tells the user about an error. report tries a Material alert whose title is the formatted error
 * code and whose body is the message. If building or showing it throws, a toast carries the same
 * code and message, joined by a colon.
 */
package app.fenrelin.utils

import android.content.Context
import android.widget.Toast
import app.fenrelin.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class ErrorReporter {
    companion object {
        /**
         * Shows a dialog with the error code and message; where no dialog can be shown, a toast.
         */
        fun report(ctx: Context, code: String, message: String) {
            try {
                MaterialAlertDialogBuilder(ctx)
                    .setTitle(ctx.getString(R.string.error_code, code))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            } catch (e: Exception) {
                showMessage(ctx, ctx.getString(R.string.error_code, code) + ": " + message)
            }
        }

        fun showMessage(ctx: Context, message: String, long: Boolean = true) {
            Toast.makeText(ctx, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }
}
