/*
 * Runnable that acts only once the player reports playing: it clears the loading state, then stops
 * the given task and the activity's clear-cache timer.
 */
package app.fenrelin

import java.util.TimerTask

class ClearCacheCheck(
    private val activity: PlayerActivity,
    private val task: TimerTask
) : Runnable {
    override fun run() {
        if (activity.exoPlayer.isPlaying) {
            activity.setLoadingVideo(false)
            task.cancel()
            activity.clearCacheTimer.cancel()
            activity.clearCacheTimer.purge()
        }
    }
}
