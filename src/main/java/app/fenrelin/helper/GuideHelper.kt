package app.fenrelin.helper

import android.content.Context
import android.view.View
import R2.d_2
import S2.a_2
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity

abstract class GuideHelper {
    companion object {
        /**
         * Returns the configured d_3 to the caller; gravity defaults to Gravity.center and
         * dismissal uses DismissType.outside.
         */
        fun createGuide(ctx: Context, view: View, title: String, content: String?, gravity: Gravity = Gravity.center, guideListener: a_2): d_2.d_3 {
            val guide = d_2.d_3(ctx)
            guide.h(title)
            guide.b(content)
            guide.e(gravity)
            guide.g(view)
            guide.c(12)
            guide.i(15)
            guide.d(DismissType.outside)
            guide.f(guideListener)

            return guide
        }
    }
}
