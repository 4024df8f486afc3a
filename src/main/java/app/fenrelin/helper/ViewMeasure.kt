package app.fenrelin.helper

import android.view.View
import android.view.ViewGroup

// Measures the full content height of the group at its parent's current width.
fun measureHeight(group: ViewGroup): Int {
    val parent = group.parent as View
    // Throws if the group has no parent; the parent must already be measured, since before layout
    // its width is 0.
    val parentWidth = parent.measuredWidth
    val widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    group.measure(widthSpec, heightSpec)
    return group.measuredHeight
}
