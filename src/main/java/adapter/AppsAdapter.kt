/*
 * Fills a RecyclerView with one card per AppItem from the given list, in list order. Each bind
 * sets the title, blanks the old picture, loads the app's image through Glide from the URL that
 * AdsState.getImageUrl builds from the app id, and wires a tap to the activity's appDetails for
 * that item.
 */
package adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.AppsListActivity
import app.fenrelin.R
import app.fenrelin.model.AppItemModal.AppItem
import app.fenrelin.utils.AdsState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * One card per app: its poster and title; a tap opens the app's details dialog.
 */
class AppsAdapter(private val activity: AppsListActivity, private val list: ArrayList<AppItem>) :
    RecyclerView.Adapter<AppsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.appImage)
        val title: TextView = view.findViewById(R.id.appTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Falls back to title_ar only when title is null; an empty title is kept as it is.
        holder.title.text = item.title ?: item.title_ar
        // Blanks the picture a recycled holder still shows from its previous item, so the card
        // stays empty until the new image is ready.
        holder.image.setImageDrawable(null)
        Glide.with(activity).load(AdsState.getImageUrl(item.appId)).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    holder.image.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        holder.itemView.setOnClickListener { activity.appDetails(item) }
    }
}
