/*
 * Shows one cell per VideoItem of a season; a null list gives an empty grid. Each bind asks Cache
 * whether the episode number is done, and compares that number with
 * PlayerActivity.selectedPositionEpisodeGlobal to pick the selected colour. A tap hands season,
 * episode and the holder's position to activity.selectedVideo.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.PlayerActivity
import app.fenrelin.R
import app.fenrelin.model.VideoItemModal.VideoItem
import app.fenrelin.utils.Cache

/**
 * The episode grid of one season. A cell shows the episode number, a tick once the episode is
 * done, and the selected colour for the episode playing; a tap plays that episode.
 */
class EpisodeAdapter(private val activity: PlayerActivity, private val list: ArrayList<VideoItem>?) :
    RecyclerView.Adapter<EpisodeAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.episodeNumber)
        val done: ImageView = view.findViewById(R.id.episodeDone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_episode, parent, false))

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! holds because getItemCount returns 0 for a null list, so no position is bound
        // then.
        val video = list!![position]
        val isDone = Cache.isEpisodeDone(video.episodeNo)
        holder.number.text = video.title
        holder.number.setTextColor(activity.getColor(if (isDone) R.color.episode_done_text else android.R.color.white))
        holder.done.visibility = if (isDone) View.VISIBLE else View.GONE
        // Selection is matched by episode number, not by position, so it does not depend on list
        // order.
        val selected = video.episodeNo == PlayerActivity.selectedPositionEpisodeGlobal
        holder.itemView.isSelected = selected
        holder.itemView.setBackgroundColor(activity.getColor(if (selected) R.color.episode_selected else R.color.episode_normal))
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, so it is the holder's current
            // position, not the one it had at bind time.
            activity.selectedVideo(activity, video.seasonNo, video.episodeNo, holder.bindingAdapterPosition, true)
        }
    }
}
