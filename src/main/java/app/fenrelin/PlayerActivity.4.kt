package app.fenrelin

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.UnstableApi
import app.fenrelin.model.AppItemModal
import app.fenrelin.model.VideoItemModal
import java.util.ArrayList

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    private lateinit var layoutLoading: ConstraintLayout
    private lateinit var layoutCardActions: RelativeLayout
    private lateinit var layoutCardList: RelativeLayout

    private lateinit var moreApps: TextView
    private lateinit var txtInfoInApp: TextView
    private lateinit var isContinueApp: RelativeLayout
    private lateinit var refreshPlaylist: AppCompatTextView

    private var seasonList: ArrayList<VideoItemModal.VideoItem>? = null
    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    private var currentAppItem: AppItemModal.AppItem? = null
    private var selectedPositionEpisode = -1


    /**
     * Orientation value 1 is portrait; portrait gets 7 columns and every other orientation gets 4.
     */
    private fun platListColumns(): Int =
        if (resources.configuration.orientation != 1) {
            4
        } else {
            7
        }


    companion object {
        private var selectedPositionEpisodeGlobal = -1

        private fun onClickRewind(activity: PlayerActivity, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.buttonClick))
            if (selectedPositionEpisodeGlobal != -1) {
                // selectedPositionEpisodeGlobal indexes playlist by season and -1 means nothing is
                // selected yet, so rewind does nothing until a video has been chosen.
                val selectedPositionEpisodeGlobalTemp: Int = selectedPositionEpisodeGlobal - 1
                if (selectedPositionEpisodeGlobalTemp >= 0) {
                    // Inside the season the episode index just decrements; at index 0 the else
                    // branch wraps to the last episode of the previous season.
                    if (activity.selectedPositionEpisode - 1 >= 0) {
                        val selectedPositionEpisodeTemp: Int = activity.selectedPositionEpisode - 1
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![selectedPositionEpisodeGlobalTemp].seasonNo!!,
                            selectedPositionEpisodeGlobalTemp,
                            selectedPositionEpisodeTemp,
                            true
                        )
                    } else {
                        // Step back into the previous season, landing on its last episode
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![selectedPositionEpisodeGlobalTemp].seasonNo!!,
                            selectedPositionEpisodeGlobalTemp,
                            activity.playlist!![selectedPositionEpisodeGlobalTemp].numberOfEpisodes!! - 1,
                            true
                        )
                    }
                }
            }
        }

        private fun onClickForward(activity: PlayerActivity, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.buttonClick))
            if (selectedPositionEpisodeGlobal != -1) {
                val selectedPositionEpisodeGlobalTemp: Int = selectedPositionEpisodeGlobal + 1
                // Forward stops silently at the final season; there is no wrap to the first
                // season.
                if (selectedPositionEpisodeGlobalTemp < activity.playlist!!.size) {
                    // The bound uses the next season's numberOfEpisodes, not the current one's, so
                    // the current position is compared against the season being moved into.
                    if (activity.selectedPositionEpisode + 1 < activity.playlist!![selectedPositionEpisodeGlobal + 1].numberOfEpisodes!!) {
                        val selectedPositionEpisodeTemp: Int = activity.selectedPositionEpisode + 1
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![selectedPositionEpisodeGlobalTemp].seasonNo!!,
                            selectedPositionEpisodeGlobalTemp,
                            selectedPositionEpisodeTemp,
                            true
                        )
                    } else {
                        // Past the last episode of the season: start the next one from its first episode
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![selectedPositionEpisodeGlobalTemp].seasonNo!!,
                            selectedPositionEpisodeGlobalTemp,
                            0,
                            true
                        )
                    }
                }
            }
        }

        private fun onLongClickMoreApps(activity: PlayerActivity, view: View): Boolean {
            // Returning true consumes the long click, so no regular click follows it.
            activity.refreshApiJson()
            return true
        }

        private fun onAppsListClick(activity: PlayerActivity, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.buttonClick))
            activity.startActivity(Intent(activity, AppsListActivity::class.java))
        }

        private fun onSeasonSelected(activity: PlayerActivity, seasonNumber: Int) {
            activity.fillSeason(seasonNumber - 1)

            // Only the last season (seasonNumber equal to the size of seasonList) reveals the apps
            // views and schedules the card reveal; a null seasonList throws here.
            if (seasonNumber == activity.seasonList?.size!!) {
                //apps view
                if (activity.moreApps.visibility != View.VISIBLE) {
                    activity.moreApps.visibility = View.VISIBLE
                    activity.moreApps.startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            AnimRes.showMoreApps
                        )
                    )

                }
                if (activity.currentAppItem?.continues == true) {
                    activity.isContinueApp.visibility = View.VISIBLE
                    // The listener is set again every time the last season is selected;
                    // setOnClickListener replaces the previous one, so refreshApiJson still runs
                    // once per click.
                    activity.refreshPlaylist = activity.findViewById(IdRes.refreshPlaylist)
                    activity.refreshPlaylist.setOnClickListener { v ->
                        v.startAnimation(
                            AnimationUtils.loadAnimation(
                                activity,
                                AnimRes.buttonClick
                            )
                        )
                        activity.refreshApiJson()
                    }
                } else {
                    activity.isContinueApp.visibility = View.GONE
                }
                if (activity.currentAppItem?.infoInApp != null) {
                    activity.txtInfoInApp.visibility = View.VISIBLE
                    activity.txtInfoInApp.text =
                        activity.getString(ResourceIds.infoInAppLabel) + ' ' + activity.currentAppItem?.infoInApp
                } else {
                    activity.txtInfoInApp.visibility = View.GONE
                }

                // The outer 100 ms delay hides the loading layout and shows both cards after
                // fillSeason has been queued; the inner 50 ms delay then selects the episode once
                // the cards are visible.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.layoutLoading.visibility = View.GONE
                    activity.layoutCardActions.visibility = View.VISIBLE
                    activity.layoutCardActions.startAnimation(
                        AnimationUtils.loadAnimation(activity, AnimRes.showCardActions)
                    )
                    activity.layoutCardList.visibility = View.VISIBLE
                    // Both animations start on layoutCardActions; the second replaces the first,
                    // and layoutCardList is shown without an animation.
                    activity.layoutCardActions.startAnimation(
                        AnimationUtils.loadAnimation(activity, AnimRes.cardsEnter)
                    )

                    Handler(Looper.getMainLooper()).postDelayed({
                        // Any failure while restoring the selected episode is swallowed, so the
                        // cards stay visible with no episode selected.
                        try {
                            activity.setSelectedEpisode(SetGuideViewsCallback(activity))
                        } catch (e: Exception) {

                        }

                    }, 50)

                }, 100)
            }
        }

        private fun onClickMoreApps(activity: PlayerActivity, view: View) {
            activity.startActivity(Intent(activity, AppsListActivity::class.java))
        }

        private fun onClickRating(activity: PlayerActivity, view: View) {
            // The market: scheme opens the store app; without an app that handles it,
            // ActivityNotFoundException falls back to the web listing. That fallback is not
            // guarded, so it throws if no browser is present.
            try {
                activity.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + activity.packageName)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                    )
                )
            }
        }

        private fun onClickShareApp(activity: PlayerActivity, view: View) {
            try {
                val shareIntent =
                    Intent().setAction("android.intent.action.SEND").putExtra(
                        "android.intent.extra.TEXT",
                        activity.getString(ResourceIds.shareMessage) + ". https://play.google.com/store/apps/details?id=" + activity.packageName
                    ).setType("text/plain")
                activity.startActivity(shareIntent)
            } catch (e: Exception) {
                // Runs only if the share intent fails to start.
                try {
                    val storeIntent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                    ).setFlags(268435456)
                    // The check resolves the activity's own launching intent, not storeIntent, and
                    // any exception in this branch is ignored.
                    if (activity.intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(storeIntent)
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        private fun onClickFaq(activity: PlayerActivity, view: View) {
            val faqIntent = Intent(activity, FaqActivity::class.java)
            activity.startActivity(faqIntent)
        }
    }
}
