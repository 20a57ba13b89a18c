package snackbar

import android.view.View
import net.obtefen.tv.R

/**
 * A material Snackbar with the call forms the screens use: make(view, duration, text), a one-argument
 * action setter (its button label is the app's dismiss word) and dismiss(event).
 */
class Snackbar private constructor(val bar: com.google.android.material.snackbar.Snackbar) {

    /**
     * Every action setter ends here with the same label, so the last listener set is the one the
     * button runs.
     */
    fun setAction(listener: View.OnClickListener): Snackbar {
        bar.setAction(bar.context.getString(R.string.snackbar_action), listener)
        return this
    }

    /**
     * Same as setAction: a later call replaces the earlier listener.
     */
    fun setActionListener(listener: View.OnClickListener): Snackbar = setAction(listener)

    // Callers hand their action listener here as well; it becomes the action button.
    fun addCallback(listener: View.OnClickListener): Snackbar = setAction(listener)

    // Material's public dismiss() dispatches DISMISS_EVENT_MANUAL (3); the event itself is not settable.
    fun dismiss(event: Int) {
        bar.dismiss()
    }

    fun show() {
        bar.show()
    }

    companion object {
        // The duration is passed on as given: -2 indefinite, -1 short, 0 long (or a time in ms).
        @JvmStatic
        fun make(view: View, duration: Int, text: String): Snackbar =
            Snackbar(com.google.android.material.snackbar.Snackbar.make(view, text, duration))
    }
}
