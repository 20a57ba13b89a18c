package app.ui3

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.SearchView

import net.obtefen.tv.LoginActivity

/**
 * kind picks the behaviour; every kind (the app uses 2) updates the login screen's package hint.
 */
class SpinnerItemListener(val kind: Int, val target: Any) : AdapterView.OnItemSelectedListener {
  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    when (kind) {
      else -> {
        val login = target as LoginActivity
        when {
          // The first selection is ignored once, then the flag is cleared
          login.enabled -> login.enabled = false
          else ->
            login.hideQrisImage().also {
              // The package hint is written only when no message is pending, so it never replaces
              // one.
              if (!login.messagePending) {
                login.binding.message.text = "Paket dipilih. Tekan tombol untuk tampilkan QRIS paket ini."
              }
            }
        }
      }
    }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {
  }
}
