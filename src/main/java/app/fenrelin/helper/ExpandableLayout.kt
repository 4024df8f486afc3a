/*
 * Card that shows or hides its content under a clickable title by animating the content's height
 * between 0 and its full measured height while turning an arrow from 0 to 180 degrees. One
 * ValueAnimator running from 0 to 1 drives every frame, its start and end listeners keep the
 * animating flag, and the click handler picks start or reverse from that flag and expanded.
 * onFinishInflate must run first to find the child views and attach the click handler.
 */
package app.fenrelin.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import app.fenrelin.R

class ExpandableLayout(context: Context, attrs: AttributeSet) : CardView(context, attrs) {
    private var expanded = false
    private var animating = false
    private lateinit var titleView: View
    private lateinit var contentLayout: ViewGroup
    private lateinit var arrow: View
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    private var duration: Long = 1000

    init {
        animator.duration = duration
        animator.addUpdateListener { animation -> applyAnimationFrame(animation) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animating = false
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                animating = true
            }
        })
    }

    /**
     * Height is re-measured each frame at the parent's width, so content that changes size still
     * ends at full height; for example 400 px of content at value 0.25 gets 100 px and the arrow
     * 45 degrees.
     */
    private fun applyAnimationFrame(animation: ValueAnimator) {
        val value: Float = animation.animatedValue as Float
        val layoutParams: ViewGroup.LayoutParams = contentLayout.layoutParams
        val h = measureHeight(contentLayout)
        layoutParams.height = (h * value).toInt()
        contentLayout.layoutParams = layoutParams
        arrow.rotation = 180f * value
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTitleClick(view: View) {
        // A click mid-animation reverses from the current value, so the card turns back from
        // wherever it is and expanded flips to match the new direction.
        if (animating) {
            animator.reverse()
            expanded = !expanded
        } else {
            if (expanded) {
                animator.reverse()
                expanded = false
            } else {
                animator.start()
                expanded = true
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Expects a ViewGroup first child with the title at index 0 and a content ViewGroup at 1,
        // plus a view with R.id.arrow.
        val parent = getChildAt(0) as ViewGroup
        titleView = parent.getChildAt(0)
        contentLayout = parent.getChildAt(1) as ViewGroup
        arrow = parent.findViewById(R.id.arrow)

        // expanded is still false at this point, so the content starts at height 0 with the arrow
        // unrotated.
        if (expanded) {
            arrow.rotation = 180f
        } else {
            val params = contentLayout.layoutParams
            params.height = 0
            contentLayout.layoutParams = params
            arrow.rotation = 0f
        }

        titleView.setOnClickListener(::onTitleClick)
    }
}
