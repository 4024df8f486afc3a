package app.fenrelin.helper

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Activity
import android.content.DialogInterface
import app.fenrelin.R.string as StringRes
import app.fenrelin.utils.Cache

abstract class AdHelper2 {
    companion object {
        fun showLanguageDialog(activity: Activity, cancelable: Boolean, onDone: () -> Unit) {
            fun selectArabic(di: DialogInterface, i: Int) {
                Cache.saveSelectedLang("ar")
                onDone()
            }

            fun selectEnglish(di: DialogInterface, i: Int) {
                Cache.saveSelectedLang("en")
                onDone()
            }

            fun dismissDialog(di: DialogInterface, i: Int) = di.dismiss()

            // The positive button saves Arabic and the negative saves English; both then call
            // onDone.
            val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(StringRes.languageDialogTitle))
                    .setMessage(activity.getString(StringRes.languageDialogMessage))
                    .setCancelable(cancelable)
                    .setPositiveButton(activity.getString(StringRes.arabic), ::selectArabic)
                    .setNegativeButton(activity.getString(StringRes.english), ::selectEnglish)

            if (cancelable) {
                // Cancel and back-press only dismiss, so onDone is not called when the user backs
                // out.
                dialog.setNeutralButton(activity.getString(StringRes.cancel), ::dismissDialog)
            }

            try {
                dialog.show()
            } catch (e: Exception) {
                Cache.saveSelectedLang("ar")
                onDone()
            }
        }
    }
}
