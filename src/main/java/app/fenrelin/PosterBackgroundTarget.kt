package app.fenrelin

import android.graphics.drawable.Drawable
import android.widget.RelativeLayout

class PosterBackgroundTarget(private val layout: RelativeLayout) : z.c<Drawable>() {

    override fun a(resource: Drawable, transition: A.b_2<in Drawable>?) {
        showPoster(resource, transition)
    }
    override fun e(drawable: Drawable?) {
    }

    fun showPoster(resource: Drawable, transition: A.b_2<in Drawable>?) {
        // Alpha 70 of 255 (about 27%) dims the poster behind the dialog text.
        resource.alpha = 70
        layout.background = resource
    }
}
