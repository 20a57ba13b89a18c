package app.player.listeners

import android.content.DialogInterface

/**
 * The "Batal" button of the main screen's device dialogs: it only closes its dialog. Kind 0 is the
 * device menu, kind 1 the release confirmation.
 */
class DialogButtonListener(
    private val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * kind does not change what happens; every kind only dismisses the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
