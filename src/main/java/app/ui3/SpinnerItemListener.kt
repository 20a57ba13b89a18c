package app.ui3

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.SearchView

import net.obtefen.tv.LoginActivity

/**
 * kind picks the behaviour: 0 unhides the popup's list selection, 1 passes the position to the
 * search view's q, anything else updates the login screen.
 */
class SpinnerItemListener(val kind: Int, val target: Any) : AdapterView.OnItemSelectedListener {
  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    when (kind) {
      0 -> {
        if (position != -1) {
          (target as PopupListWindow).dropDownList?.setListSelectionHidden(false)
        }
      }
      1 -> (target as SearchView).q(position)
      else -> {
        val login = target as LoginActivity
        when {
          // The first selection is ignored once, then the flag is cleared
          login.enabled -> login.enabled = false
          else ->
            login.hideLogo().also {
              // The package hint is written only when no message is pending, so it never replaces
              // one.
              if (!login.messagePending) {
                login.binding.textView4.text = "Paket dipilih. Tekan tombol untuk tampilkan QRIS paket ini."
              }
            }
        }
      }
    }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {
  }
}
