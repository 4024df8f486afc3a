/*
 * Launches the Play in-app review flow once a click count kept in Cache passes 15, first
 * requesting review info and then launching the flow with it.
 */
package app.fenrelin.helper

import android.app.Activity
import android.util.Log
import app.fenrelin.utils.Cache
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

abstract class ReviewHelper {
    companion object {
        fun requestReview(act: Activity) {
            // Every call past the threshold asks again; the Play review API decides whether
            // anything is actually shown.
            if (Cache.incrementClickCount() <= 15) {
                return
            }

            val manager: ReviewManager = ReviewManagerFactory.create(act)
            val request: Task<ReviewInfo> = manager.requestReviewFlow()
            request.addOnCompleteListener { review: Task<ReviewInfo> ->
                onReviewInfoReady(manager, act, review)
            }
        }

        private fun onReviewInfoReady(manager: ReviewManager, act: Activity, request: Task<ReviewInfo>) {
            if (request.isSuccessful) {
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(act, reviewInfo)
                // The completion carries no result about whether the user reviewed, so it is not
                // used.
                flow.addOnCompleteListener { ignoreResult(it) }
            } else {
                Log.d("Error: ", request.exception.toString())
            }
        }

        private fun ignoreResult(task: Task<*>) {
        }
    }
}
