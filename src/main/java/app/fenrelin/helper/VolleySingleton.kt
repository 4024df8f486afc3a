/*
 * Keeps one process-wide Volley request queue, created lazily on the first addRequest from the
 * application context.
 */
package app.fenrelin.helper

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton(context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: VolleySingleton? = null

        fun getInstance(context: Context): VolleySingleton {
            // The second null check inside the lock stops two threads from both creating an
            // instance; the context passed on later calls is unused.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VolleySingleton(context).also { INSTANCE = it }
            }
        }
    }

    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext)
    }

    fun addRequest(req: Request<*>) {
        requestQueue.add(req)
    }
}
