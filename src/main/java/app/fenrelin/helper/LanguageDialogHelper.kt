/*
 * Shows a dialog asking for Arabic or English, saves the choice through Cache and then calls
 * onDone; when the dialog cannot be shown, Arabic is saved and onDone still runs.
 */
package app.fenrelin.helper

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Activity
import android.content.DialogInterface
import app.fenrelin.R
import app.fenrelin.utils.Cache

abstract class LanguageDialogHelper {
    companion object {
        fun showLanguageDialog(activity: Activity, cancelable: Boolean, onDone: () -> Unit) {
            // These local functions are passed by reference as button listeners; each language
            // button saves its code before calling onDone.
            fun selectArabic(di: DialogInterface, i: Int) {
                Cache.saveSelectedLang("ar")
                onDone()
            }

            fun selectEnglish(di: DialogInterface, i: Int) {
                Cache.saveSelectedLang("en")
                onDone()
            }

            fun dismissDialog(di: DialogInterface, i: Int) = di.dismiss()

            val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.languageDialogTitle))
                    .setMessage(activity.getString(R.string.languageDialogMessage))
                    .setCancelable(cancelable)
                    .setPositiveButton(activity.getString(R.string.arabic), ::selectArabic)
                    .setNegativeButton(activity.getString(R.string.english), ::selectEnglish)

            if (cancelable) {
                // Cancel only dismisses, so no language is saved and onDone is not called.
                dialog.setNeutralButton(activity.getString(R.string.cancel), ::dismissDialog)
            }

            try {
                dialog.show()
            } catch (e: Exception) {
                // Same outcome as choosing Arabic, so the caller goes on even without the dialog.
                Cache.saveSelectedLang("ar")
                onDone()
            }
        }
    }
}
