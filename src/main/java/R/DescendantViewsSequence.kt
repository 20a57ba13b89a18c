package R

import android.view.View
import android.view.ViewGroup

// Walks every descendant of this group depth-first, each view before its own children.
fun ViewGroup.descendantViews(): Sequence<View> = sequence {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        yield(child)
        // Recursing right after yielding a nested group keeps each view ahead of its own children.
        if (child is ViewGroup) yieldAll(child.descendantViews())
    }
}
