package R

import android.view.View
import android.view.ViewGroup

// This view followed by all of its descendants.
fun View.viewTree(): Sequence<View> = sequence {
    yield(this@viewTree)
    // A plain view yields only itself; a group adds its descendants after it.
    if (this@viewTree is ViewGroup) yieldAll(this@viewTree.descendantViews())
}
