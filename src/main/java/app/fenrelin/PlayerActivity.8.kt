package app.fenrelin

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import app.fenrelin.helper.GuideHelper
import app.fenrelin.utils.Cache
import app.fenrelin.utils.Utils
import com.ismaeldivita.chipnavigation.ChipNavigationBar
import guide.GuideView

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    companion object {
        /**
         * Lives in the companion, so one value is shared by all instances of this activity and
         * outlives any single one. It starts at -1.
         */
        var selectedPositionEpisodeGlobal: Int = -1
    }

    private lateinit var textViewTitle: TextView
    private lateinit var textViewSubTitle: TextView
    private lateinit var textPlaylist: TextView
    private lateinit var chipNavigationBar: ChipNavigationBar
    private lateinit var imageForward: ImageView
    private lateinit var imageRewind: ImageView
    private lateinit var exoFfwd: ImageView
    private lateinit var exoPlayPause: ImageView
    private lateinit var playerView: PlayerView

    private val guideViewArray = ArrayList<GuideView.Entry>()

    /**
     * Null until the first setLoadingVideo call, so that first call always applies its state,
     * whatever the flag.
     */
    private var lastIsLoading: Boolean? = null

    private lateinit var linearLayoutControlBuffer: LinearLayout
    private lateinit var linearLayoutControlBottom: LinearLayout

    /**
     * Returning true consumes the long click, so no normal click follows it.
     */
    private fun onLongClickClearCache(v: View): Boolean {
        clearCacheOfExo()
        return true
    }

    // Each guide, once dismissed, is marked as seen and the next queued guide is shown
    fun setGuideViews() {
        // Each guide's flag defaults to true, so all guides queue on first run. The order of these
        // blocks is the order they are shown.
        if (Cache.getBoolean2("guide_textViewTitle", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                textViewTitle,
                getString(StringRes.guide_title_title),
                getString(StringRes.guide_title_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_textViewTitle", false)
                // The queue works by position: dismissing any guide removes the head entry, which
                // assumes only the head guide is on screen. Then the next entry, if any, is shown.
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            // Entries are appended in check order, and index 0 is always the guide currently due.
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_textViewSubTitle", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                textViewSubTitle,
                getString(StringRes.guide_subtitle_title),
                getString(StringRes.guide_subtitle_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_textViewSubTitle", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        // The key name differs from the view used; the saved preference is tied to this key
        // string, so renaming it would show the guide again.
        if (Cache.getBoolean2("guide_cardSeason1", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                textPlaylist,
                getString(StringRes.guide_playlist_title),
                getString(StringRes.guide_playlist_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_cardSeason1", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_btnMoreApps", true)) {
            // Anchors to a child view of the navigation bar looked up by id.
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(IdRes.btnMoreApps),
                getString(StringRes.guide_more_apps_title),
                getString(StringRes.guide_more_apps_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnMoreApps", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_btnFaq", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(IdRes.btnFaq),
                getString(StringRes.guide_faq_title),
                getString(StringRes.guide_faq_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnFaq", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }


        if (Cache.getBoolean2("guide_btnShare", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(IdRes.btnShare),
                getString(StringRes.guide_share_title),
                getString(StringRes.guide_share_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnShare", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_btnRating", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(IdRes.btnRating),
                getString(StringRes.guide_rating_title),
                getString(StringRes.guide_rating_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnRating", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_imageForward", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                if (Utils.isTv()) imageRewind else imageForward,
                getString(StringRes.guide_forward_title),
                getString(StringRes.guide_forward_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_imageForward", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_exo_ffwd", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                exoFfwd,
                getString(StringRes.guide_ffwd_title),
                getString(StringRes.guide_ffwd_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_exo_ffwd", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        if (Cache.getBoolean2("guide_exo_play_pause", true)) {
            val d_: GuideView.Entry = GuideHelper.createGuide(
                this,
                exoPlayPause,
                getString(StringRes.guide_play_pause_title),
                getString(StringRes.guide_play_pause_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_exo_play_pause", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].view().show()
            }
            guideViewArray.add(d_)
        }

        // Guides point at controller views, so the controller is made fully visible before the
        // first guide appears. When every guide has already been seen, the queue is empty and
        // nothing is shown.
        if (guideViewArray.size > 0) {
            if (!playerView.isControllerFullyVisible) playerView.showController()
            guideViewArray[0].view().show()
        }
    }


    private fun setLoadingVideo(loading: Boolean, is_wait: Boolean) {
        // Touching views or loading animations after the activity is finishing or destroyed is
        // pointless, so the call is dropped.
        if (isDestroyed || isFinishing) return

        // Skips repeat calls with the same loading flag, so animations don't restart on every
        // buffering callback. The flag is recorded before the is_wait branch, so a wait call also
        // blocks a later call with the same flag and is_wait false.
        if (lastIsLoading == loading) return
        lastIsLoading = loading

        // The wait state hides the buffer row but keeps the bottom controls visible, with the
        // waiting animation, then returns before the loading/ready branches.
        if (is_wait) {
            playerView.isControllerHideOnTouch = false
            playerView.setKeepContentOnPlayerReset(true)
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which keeps the controller visible
            // while waiting. The value still fits in an Int.
            playerView.controllerShowTimeoutMs = 24 * 60 * 60 * 1000
            linearLayoutControlBuffer.visibility = View.GONE
            linearLayoutControlBottom.visibility = View.VISIBLE
            linearLayoutControlBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    AnimRes.controls_waiting
                )
            )
            return
        }

        if (loading) {
            // Shown first so the controller is visible before the longer timeout and the
            // no-hide-on-touch setting take effect.
            playerView.showController()

            playerView.isControllerHideOnTouch = false
            playerView.setKeepContentOnPlayerReset(true)
            playerView.controllerShowTimeoutMs = 24 * 60 * 60 * 1000
            // While loading, the buffer row replaces the bottom controls. INVISIBLE, not GONE,
            // keeps their space in the layout.
            linearLayoutControlBuffer.visibility = View.VISIBLE
            linearLayoutControlBottom.visibility = View.INVISIBLE
            linearLayoutControlBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    AnimRes.controls_waiting
                )
            )
        } else {
            // Restores the normal controller behaviour that the loading state turned off.
            playerView.isControllerHideOnTouch = true
            playerView.setKeepContentOnPlayerReset(false)
            // Back to normal playback: the controller auto-hides after 5000 ms (5 s) and hides on
            // touch.
            playerView.controllerShowTimeoutMs = 5000
            linearLayoutControlBuffer.visibility = View.GONE
            linearLayoutControlBottom.visibility = View.VISIBLE
            linearLayoutControlBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    AnimRes.controls_ready
                )
            )
        }
    }

}
