package endicon

import android.widget.AutoCompleteTextView

/**
 * A dropdown end icon that follows its popup's shown state; ActionRunnable kind 5 syncs it with
 * autoCompleteView.
 */
interface DropdownIconDelegate {
    val autoCompleteView: AutoCompleteTextView
    var popupShowing: Boolean
    fun updateIcon(popupShowing: Boolean)
}
