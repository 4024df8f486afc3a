/*
 * Builds a showcase guide aimed at one view with a title, optional content text, fixed text sizes
 * of 12 for content and 15 for the title, and the given listener; nothing is shown here, since
 * only the builder is returned.
 */
package app.fenrelin.helper

import android.content.Context
import android.view.View
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity

abstract class GuideHelper {
    companion object {
        /**
         * Returns the configured builder to the caller; gravity defaults to Gravity.center and
         * dismissal uses DismissType.outside.
         */
        fun createGuide(ctx: Context, view: View, title: String, content: String?, gravity: Gravity = Gravity.center, guideListener: GuideListener): GuideView.Builder {
            val guide = GuideView.Builder(ctx)
            guide.setTitle(title)
            guide.setContentText(content)
            guide.setGravity(gravity)
            guide.setTargetView(view)
            guide.setContentTextSize(12)
            guide.setTitleTextSize(15)
            guide.setDismissType(DismissType.outside)
            guide.setGuideListener(guideListener)

            return guide
        }
    }
}
