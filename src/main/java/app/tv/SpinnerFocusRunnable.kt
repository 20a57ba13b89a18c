package app.tv

import android.widget.Spinner

/**
 * Moves focus to the category spinner; [kind] only tells the callers apart.
 */
class SpinnerFocusRunnable(
    val spinner: Spinner,
    val kind: Int
) : Runnable {
    /**
     * Runs from a post, so focus moves after the current key event has been handled.
     */
    override fun run() {
        spinner.requestFocus()
    }
}
