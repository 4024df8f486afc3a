package app.fenrelin

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ismaeldivita.chipnavigation.ChipNavigationBar
import com.makeramen.roundedimageview.RoundedImageView
import java.util.ArrayList
import java.util.Locale

/**
 * Media3 marks PlayerView and DefaultTimeBar as unstable API, so the whole activity opts in.
 */
@UnstableApi
class PlayerActivity : AppCompatActivity() {


    private lateinit var seekHandler: Handler
    private lateinit var adsHandler: Handler
    private lateinit var playerView: PlayerView
    private lateinit var layoutCardList: RelativeLayout
    private lateinit var layoutCardActions: RelativeLayout
    private lateinit var layoutLoading: ConstraintLayout
    private lateinit var listSeasonsScroll: NestedScrollView
    private lateinit var chipNavigationBar: ChipNavigationBar
    private lateinit var exoFfwd: ImageView
    private lateinit var exoRew: ImageView
    private lateinit var exoPlayPause: ImageView
    private lateinit var exoProgress: DefaultTimeBar
    private lateinit var exoPosition: TextView
    private lateinit var exoDuration: TextView
    private lateinit var linearLayoutControlTop: RelativeLayout
    private lateinit var moreApps: TextView
    private lateinit var txtInfoInApp: TextView
    private var seasonList: java.util.ArrayList<VideoItemModal.VideoItem>? = null
    private lateinit var isContinueApp: RelativeLayout
    private var layoutSeason = ArrayList<RelativeLayout>()
    private var listEpisode = ArrayList<RecyclerView>()
    private var textSeason = ArrayList<TextView>()
    private var imgInfo = ArrayList<ImageView>()
    private lateinit var imageRewind: ImageView
    private lateinit var imageForward: ImageView
    private lateinit var layoutInfo: LinearLayout
    private lateinit var linearLayoutControlUp: LinearLayout
    private lateinit var linearLayoutControlBuffer: LinearLayout
    private lateinit var linearLayoutControlBottom: LinearLayout
    private lateinit var textViewSubTitle: TextView
    private lateinit var linearLayoutWaitingInfo: LinearLayout
    private lateinit var textWaitingInfo: TextView
    private lateinit var linearLayoutAlertImportant: LinearLayout
    private lateinit var linearLayoutCheckInternetStatus: LinearLayout
    private lateinit var appName: TextView
    private lateinit var appIcon: RoundedImageView
    private lateinit var textViewTitle: TextView
    private lateinit var cardShareAndRate: CardView
    private lateinit var textPlaylist: TextView
    private val onClickMoreApps: View.OnClickListener
    private val onLongClickMoreApps: View.OnLongClickListener
    private val onClickShareApp: View.OnClickListener
    private val onClickFaq: View.OnClickListener
    private val onClickRating: View.OnClickListener
    private val onClickForward: View.OnClickListener
    private val onClickRewind: View.OnClickListener


    /**
     * -1 means no episode is selected. The JvmName fixes the getter name Java callers see.
     */
    companion object{
        @get:JvmName("getSelectedPositionEpisodeGlobal")
        var selectedPositionEpisodeGlobal: Int = -1


    }

    @SuppressLint("SetTextI18n", "DiscouragedApi")
    private fun setFindViewById() {
        // Both handlers use the main looper, so runnables posted to them may touch views directly.
        seekHandler = Handler(Looper.getMainLooper())
        adsHandler = Handler(Looper.getMainLooper())


        playerView = findViewById(R.id.playerView)


        // playerView is set up here, before the exo_* controls further down are looked up.
        Utils.initPlayerView(this, playerView)



        layoutCardList = findViewById(R.id.layoutCardList)
        layoutLoading = findViewById(R.id.layoutLoading)


        layoutCardActions = findViewById(R.id.layoutCardActions)



        chipNavigationBar = findViewById(R.id.chipNavigationBar)
        // A long press on the more-apps chip goes to its own listener, apart from the delayed
        // click path below.
        chipNavigationBar.getViewById(R.id.navMoreApps).setOnLongClickListener(onLongClickMoreApps)
        chipNavigationBar.setOnItemSelectedListener(object : ChipNavigationBar.OnItemSelectedListener {
            override fun onItemSelected(itemId: Int) {



                // Each item forwards the click to the matching listener after a short delay
                if (itemId == R.id.navMoreApps) {
                    // The index passed to chipNavigationBar[...] is the child position: 0 more
                    // apps, 1 FAQ, 2 share, 3 rating. Reordering the menu items means changing
                    // these indices. The listener runs 100 ms later on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed(


                        { onClickMoreApps.onClick(chipNavigationBar[0]) }, 100
                    )
                } else if (itemId == R.id.navFaq) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onClickFaq.onClick(chipNavigationBar[1]) }, 100
                    )
                } else if (itemId == R.id.navShareApp) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onClickShareApp.onClick(chipNavigationBar[2]) }, 100
                    )
                } else if (itemId == R.id.navRating) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onClickRating.onClick(chipNavigationBar[3]) }, 100
                    )
                } else {
                    R.color.navItemDefault to ""
                }
            }
        })



        val textViewMessage = layoutLoading.findViewById<TextView>(R.id.textViewMessage)
        val textViewVersion = layoutLoading.findViewById<TextView>(R.id.textViewVersion)



        // The splash image replaces the loading layout's background only when it is not hidden.
        // DiskCacheStrategy.ALL keeps the download on disk for later launches.
        if (!MyApp.getGlobalParams().hideSplashImages) {
            Glide.with(this)
                .load(AdsState.getImageUrl(MyApp.getHelper()?.getSplashImage()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val background = resource
                        layoutLoading.setBackground(background)
                    }
                    // Nothing is done on clear, so the drawable set earlier stays as the
                    // background.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }


        textViewVersion.setText(getString(R.string.textVersion))
        textViewMessage.setText(getString(R.string.textMessage))


        listSeasonsScroll = findViewById(R.id.listSeasonsScroll)
        moreApps = findViewById(R.id.moreApps)
        txtInfoInApp = findViewById(R.id.txtInfoInApp)
        isContinueApp = findViewById(R.id.isContinueApp)
        exoFfwd = findViewById(R.id.exo_ffwd)
        exoRew = findViewById(R.id.exo_rew)
        exoPlayPause = findViewById(R.id.exo_play_pause)
        // Returning true consumes the long press, so holding play/pause does nothing beyond a
        // normal click.
        exoPlayPause.setOnLongClickListener { true }

        // Reset so that calling this method again does not append a second set of season views
        // after the first.
        layoutSeason = ArrayList()
        listEpisode = ArrayList()
        textSeason = ArrayList()
        imgInfo = ArrayList()


        // Bind the views of at most 12 seasons
        for (i in 1..if (seasonList!!.size < 12) seasonList!!.size else 12) {
            // seasonList must be set before this method runs, or the !! above throws. The range is
            // 1-based to match the ids viewSeason1 to viewSeason12, so an empty list binds nothing
            // and more than 12 seasons bind only the first 12.
            val layoutSeasonId = resources.getIdentifier("viewSeason$i", "id", packageName)
            val layoutSeasonView = findViewById<RelativeLayout>(layoutSeasonId)
            layoutSeason.add(layoutSeasonView)


            // listEpisode, textSeason and imgInfo reuse one id in every season block, so each is
            // looked up inside its own layoutSeasonView. Index i-1 in each list belongs to
            // viewSeason i.
            val listEpisodeId = resources.getIdentifier("listEpisode", "id", packageName)
            val listEpisodeView = layoutSeasonView.findViewById<RecyclerView>(listEpisodeId)
            listEpisode.add(listEpisodeView)


            val textSeasonId = resources.getIdentifier("textSeason", "id", packageName)
            val textSeasonView = layoutSeasonView.findViewById<TextView>(textSeasonId)
            textSeason.add(textSeasonView)

            // imgInfo
            val imgInfoId = resources.getIdentifier("imgInfo", "id", packageName)
            val imgInfoView = layoutSeasonView.findViewById<ImageView>(imgInfoId)
            imgInfo.add(imgInfoView)

        }


        linearLayoutControlUp = findViewById(R.id.linearLayoutControlUp)
        layoutInfo = findViewById(R.id.layoutInfo)
        linearLayoutControlBuffer = findViewById(R.id.linearLayoutControlBuffer)
        linearLayoutControlBottom = findViewById(R.id.linearLayoutControlBottom)
        linearLayoutControlTop = findViewById(R.id.linearLayoutControlTop)
        textViewSubTitle = findViewById(R.id.textViewSubTitle)
        linearLayoutWaitingInfo = findViewById(R.id.linearLayoutWaitingInfo)
        textWaitingInfo = findViewById(R.id.textWaitingInfo)
        linearLayoutAlertImportant = findViewById(R.id.linearLayoutAlertImportant)
        linearLayoutCheckInternetStatus = findViewById(R.id.linearLayoutCheckInternetStatus)

        appIcon = findViewById(R.id.appIcon)
        appName = findViewById(R.id.appName)
        textPlaylist = findViewById(R.id.textPlaylist)



        textViewTitle = findViewById(R.id.textViewTitle)
        // The title text comes from setNameOfAppSeries() and is set once, when the views are
        // bound.
        textViewTitle.setText(setNameOfAppSeries())
        cardShareAndRate = findViewById(R.id.cardShareAndRate)


        findViewById<LinearLayout>(R.id.layoutRating).setOnClickListener(onClickRating)
        findViewById<LinearLayout>(R.id.layoutShareApp).setOnClickListener(onClickShareApp)



        // In RTL the forward and rewind buttons swap places and icons
        if (Utils.isRtl()) {
            // In RTL each field holds the mirrored view: imageForward points at the imageRewind
            // view and runs the rewind listener. Code that uses these fields gets the on-screen
            // meaning, not the layout id.
            imageForward = findViewById(R.id.imageRewind)
            imageRewind = findViewById(R.id.imageForward)
            imageForward.setOnClickListener(this.onClickRewind)
            imageRewind.setOnClickListener(this.onClickForward)
            imageForward.setImageResource(R.drawable.ic_rewind_rtl)
            imageRewind.setImageResource(R.drawable.ic_forward_rtl)
        } else {
            imageForward = findViewById(R.id.imageForward)
            imageRewind = findViewById(R.id.imageRewind)
            imageForward.setOnClickListener(this.onClickForward)
            imageRewind.setOnClickListener(this.onClickRewind)
        }


        if (Utils.isRtl()) {
            exoFfwd.setImageResource(R.drawable.ic_exo_ffwd_rtl)
            exoRew.setImageResource(R.drawable.ic_exo_rew_rtl)
        }


        // exoProgress is assigned only in RTL, where the bar is turned 180° to fill from the
        // right. In LTR the lateinit field stays unset, and reading it throws.
        if (Utils.isRtl()) {
            exoProgress = findViewById(R.id.exo_progress)
            exoProgress.setRotation(180f)
        }

        exoPosition = findViewById(R.id.exo_position)
        // An English locale keeps position and duration digits Western (for example "12:05")
        // whatever the device language is.
        exoPosition.setTextLocale(Locale.ENGLISH)
        exoDuration = findViewById(R.id.exo_duration)
        exoDuration.setTextLocale(Locale.ENGLISH)


    }




}
