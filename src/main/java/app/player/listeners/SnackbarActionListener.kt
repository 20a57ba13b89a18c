/*
 * Dismisses its snackbar, passing 3 to dismiss, whatever the action value.
 */
package app.player.listeners

import android.view.View
import snackbar.Snackbar

class SnackbarActionListener(
    private val snackbar: Snackbar,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        snackbar.dismiss(3)
    }
}
