/*
 * A Glide target that sets the loaded drawable as the layout's background at alpha 70 out of 255,
 * so about 27% opacity. It ignores the transition, and on clear it leaves the background as it is.
 */
package app.fenrelin

import android.graphics.drawable.Drawable
import android.widget.RelativeLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PosterBackgroundTarget(private val layout: RelativeLayout) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        showPoster(resource, transition)
    }
    override fun onLoadCleared(drawable: Drawable?) {
    }

    fun showPoster(resource: Drawable, transition: Transition<in Drawable>?) {
        resource.alpha = 70
        layout.background = resource
    }
}
