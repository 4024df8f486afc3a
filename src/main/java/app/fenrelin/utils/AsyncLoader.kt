package app.fenrelin.utils

import android.content.Context
import app.fenrelin.helper.CharsetStringRequest
import app.fenrelin.helper.VolleySingleton
import com.android.volley.Request

abstract class AsyncLoader {
    companion object {
        /**
         * GETs url through the shared Volley queue; onDone gets the body, onFailed the error text.
         * Both run on the main thread.
         */
        fun load(ctx: Context, url: String, onDone: (String) -> Unit, onFailed: (String) -> Unit) {
            VolleySingleton.getInstance(ctx).addRequest(
                CharsetStringRequest(
                    Request.Method.GET,
                    url,
                    { response -> onDone(response) },
                    { error ->
                        val status = error.networkResponse?.statusCode
                        // An HTTP error reads "HTTP 404"; without a response (no connection,
                        // timeout) the message is used, and failing that the exception's class
                        // name.
                        onFailed(if (status != null) "HTTP $status" else error.message ?: error.javaClass.simpleName)
                    },
                )
            )
        }
    }
}
